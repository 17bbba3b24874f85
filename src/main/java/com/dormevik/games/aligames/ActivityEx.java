/*
 * Adds no members, so ActivityBase's static hooks stay no-ops here.
 */
package com.dormevik.games.aligames;

public class ActivityEx extends ActivityBase{
}
