/*
 * Stand-in for the Flickr permission levels. Each level includes the ones before it.
 */
package org.jickr;

public enum Permission
{
   NONE, READ, WRITE, DELETE
}
