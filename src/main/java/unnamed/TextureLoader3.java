package unnamed;

// SKELETON t1
class TextureLoader3 {
}
