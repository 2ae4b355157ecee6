package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad error (the served SDK fails JVM verification here).
 */
public class AdError {
}
