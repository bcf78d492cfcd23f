package unnamed;

// SKELETON t1
class RenderBase2 {
}
