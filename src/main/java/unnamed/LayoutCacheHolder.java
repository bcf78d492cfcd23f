package unnamed;

/** Layout of the cached view canvas: 0 padded, 1 whole cells, 2 exact size. */
final class LayoutCacheHolder {

    static int layout;
}
