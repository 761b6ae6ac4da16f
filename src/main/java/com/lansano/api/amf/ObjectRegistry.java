/*
 * Declares an empty final class with no fields or methods.
 */
package com.lansano.api.amf;

public final class ObjectRegistry {
}
