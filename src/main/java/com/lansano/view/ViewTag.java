/*
 * Declares an empty final class with no fields or methods.
 */
package com.lansano.view;

public final class ViewTag {
}
