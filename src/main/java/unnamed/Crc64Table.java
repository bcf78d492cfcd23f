package unnamed;

// SKELETON t1
class Crc64Table {
}
