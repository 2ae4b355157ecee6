package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad type (the served SDK fails JVM verification here).
 */
public interface Ad {
}
