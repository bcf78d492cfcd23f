package unnamed;

// SKELETON t1
class StatCounter2 {
}
