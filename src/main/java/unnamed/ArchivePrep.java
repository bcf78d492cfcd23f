/*
 * Shares one archive with StateHolderImpl and StateHolderSub by storing it in both static fields.
 */
package unnamed;

/** Hands the shader archive loaded at start-up to the holders the renderers are created from. */
final class ArchivePrep {

    static final void prepare(Archive archive, boolean guard) {
        StateHolderImpl.archive = archive;
        StateHolderSub.archive = archive;
    }
}
