// Stand-in for Firebase's com.google.firebase.FirebaseCommonRegistrar: registers no components;
// a(value) makes a value safe for a user-agent entry.
package com.google.firebase;

import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;

public class FirebaseCommonRegistrar implements ComponentRegistrar {
	/** safeValue */
	public static String a(String value) {
		return value.replace(' ', '_').replace('/', '_');
	}

	@Override
	public List getComponents() {
		return Collections.emptyList();
	}
}
