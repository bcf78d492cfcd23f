package unnamed;

// SKELETON t1
class BZip2State {
}
