/*
 * Keeps one shared instance holding 3 from class load; clearThreeValue sets it to null and
 * toString always throws.
 */
package unnamed;

final class ConstantValue {
    static ConstantValue instance = new ConstantValue(3);
    int value;
    public static void clearThreeValue(byte guard) {
        instance = null;
        if(guard <= 48) {
            instance = null;
        }

    }
    @Override
    public String toString() {
        throw new IllegalStateException();
    }
    ConstantValue(int value) {
        this.value = value;
    }
}
