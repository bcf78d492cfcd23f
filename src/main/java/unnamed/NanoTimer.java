/*
 * Reports time as ClientState3.getAdjustedTime(8) multiplied by one million.
 */
package unnamed;

final class NanoTimer extends TimeSource {
    @Override
    final long readTime(boolean guard) {
        if(guard) {
            this.readTime(true);
        }

        return 1000000L * ClientState3.getAdjustedTime(8);
    }
    public NanoTimer() {
    }
}
