package unnamed;

// SKELETON t1
class TexturedFace {
}
