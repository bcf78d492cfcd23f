package unnamed;

// SKELETON t1
class NativeContext {
}
