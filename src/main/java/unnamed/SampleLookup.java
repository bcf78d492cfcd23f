/*
 * Picks a sample value from the first four entries of one of two delta tables, chosen by type and
 * channel count. Instances refuse toString.
 */
package unnamed;

final class SampleLookup {

   @Override
   public final String toString() {
      throw new IllegalStateException();
   }

   /**
    * Any type other than 3 returns -16. Channels 1 and 3 read SpecialDeltas, and all other channel
    * counts read DefaultDeltas, at index sampleIndex & 3.
    */
   static final int lookupSample(int sampleType, int sampleIndex, int channels) {
      return sampleType != 3 ? -16 : (channels != 1 && ~channels != -4 ? DefaultDeltas.defaultValues[3 & sampleIndex] : SpecialDeltas.specialValues[3 & sampleIndex]);
   }

   public SampleLookup() {}
}
