package unnamed;

// SKELETON t1
class ClientState2 {
}
