package unnamed;

/**
 * Listener held by a UiState.
 */
interface UiStateListener {
}
