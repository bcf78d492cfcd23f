package unnamed;

// SKELETON t1
class GameState2 {
}
