/**
 * Declares no members, so it holds no state and does nothing.
 */
final class SoundPlayer {
}
