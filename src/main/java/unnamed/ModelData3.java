package unnamed;

// SKELETON t1
class ModelData3 {
}
