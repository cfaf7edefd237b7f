/* Stand-in for the Facebook SDK 3's GraphUser: the signed-in user that LoginButton hands on. */
package com.facebook.model;

/**
 * Declares none of the SDK's getters.
 */
public interface GraphUser {
}
