package unnamed;

// SKELETON t1
class ImageCache {
}
