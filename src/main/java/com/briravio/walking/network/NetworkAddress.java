/*
 * Empty class in the network package, with no fields or methods.
 */
package com.briravio.walking.network;

public class NetworkAddress {

}
