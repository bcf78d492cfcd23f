package unnamed;

// SKELETON t1
class NamedValue2 {
}
