/*
 * Empty class with no fields or methods of its own.
 */
package com.dormevik.games.aligames;

public class CSharpEntryEx {
}
