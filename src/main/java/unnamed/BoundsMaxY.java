package unnamed;

// SKELETON t1
class BoundsMaxY {
}
