/*
 * Stand-in for the maker's remote-call library (com.nkdata.rsb), which no registry serves.
 * Marker: an object whose class implements an interface extending Remote crosses the wire by
 * reference (the peer gets a proxy of its Remote interfaces); every other argument goes by value.
 */
package com.nkdata.rsb;

public interface Remote {
}
