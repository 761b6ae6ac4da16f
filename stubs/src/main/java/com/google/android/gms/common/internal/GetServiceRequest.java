// Stand-in for Play services' com.google.android.gms.common.internal.GetServiceRequest.
package com.google.android.gms.common.internal;

public class GetServiceRequest {
}
