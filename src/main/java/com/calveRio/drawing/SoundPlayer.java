/*
 * An empty final class that declares no fields or methods.
 */
package com.calveRio.drawing;

public final class SoundPlayer {
}
