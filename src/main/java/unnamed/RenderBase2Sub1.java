package unnamed;

// SKELETON t1
class RenderBase2Sub1 {
}
