package unnamed;

// SKELETON t1
class RasterBaseSub2 {
}
