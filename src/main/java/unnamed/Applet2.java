package unnamed;

// SKELETON t1
class Applet2 {
}
