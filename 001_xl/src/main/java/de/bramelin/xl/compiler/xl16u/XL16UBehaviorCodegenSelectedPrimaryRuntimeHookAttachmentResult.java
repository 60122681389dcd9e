/*
 * Extends the call-site link result with the runtime-hook generated-method-body attachment found
 * for its selected call-site replacement. The constructor uses that replacement, which can itself
 * be null, as the key into the attachment result. The stored attachment is null when the lookup
 * returns nothing. Full readiness combines the link's code-generation and call-site readiness with
 * attachment readiness at both the result level and the single-attachment level. The
 * compact-commit tail queries are forwarded unchanged to the link result, so they ignore the
 * attachment entirely.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult {

    private final XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult;
    private final XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult attachmentResult;
    private final XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult.SelectedPrimaryGeneratedMethodBodyAttachment selectedAttachment;

    static XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult of(
            final XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult,
            final XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult attachmentResult) {
        return new XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult(selectedCallSiteLinkResult, attachmentResult);
    }

    private XL16UBehaviorCodegenSelectedPrimaryRuntimeHookAttachmentResult(
            final XL16UBehaviorCodegenSelectedCallSiteLinkResult selectedCallSiteLinkResult,
            final XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult attachmentResult) {
        this.selectedCallSiteLinkResult = XL16UContracts.requireNotNull(selectedCallSiteLinkResult, "selectedCallSiteLinkResult");
        this.attachmentResult = XL16UContracts.requireNotNull(attachmentResult, "attachmentResult");
        // The link result's replacement is passed as the lookup key. The lookup's answer is stored
        // once, and hasSelectedAttachment tests it for null.
        this.selectedAttachment = attachmentResult.getAttachment(selectedCallSiteLinkResult.getSelectedSemanticAstBytecodeCallSiteReplacement());
    }

    public XL16UBehaviorCodegenSelectedCallSiteLinkResult getSelectedCallSiteLinkResult() {
        return selectedCallSiteLinkResult;
    }

    public XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult getAttachmentResult() {
        return attachmentResult;
    }

    public XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult.SelectedPrimaryGeneratedMethodBodyAttachment
            getSelectedAttachment() {
        return selectedAttachment;
    }

    public boolean hasSelectedAttachment() {
        return selectedAttachment != null;
    }

    public boolean behaviorCodeGenerationReady() {
        return selectedCallSiteLinkResult.behaviorCodeGenerationReady();
    }

    public boolean selectedCallSiteReady() {
        return selectedCallSiteLinkResult.selectedSemanticAstBytecodeCallSiteReady();
    }

    public boolean selectedPrimaryAttachmentReady() {
        return attachmentResult.readyForSelectedPrimaryGeneratedMethodBodyAttachment();
    }

    /**
     * The null test on selectedAttachment comes before the call on it, and && short-circuits, so
     * the attachment's own readiness is asked only when one was found. The link's own check for a
     * selected replacement is not part of this condition.
     */
    public boolean linkedSelectedPrimaryRuntimeHookAttachment() {
        return behaviorCodeGenerationReady()
                && selectedCallSiteReady()
                && selectedPrimaryAttachmentReady()
                && hasSelectedAttachment()
                && selectedAttachment.readyForSelectedPrimaryGeneratedMethodBodyAttachment();
    }

    /**
     * Depends only on the call-site link. A tail can report closed while
     * linkedSelectedPrimaryRuntimeHookAttachment is false, for example when the attachment lookup
     * found nothing.
     */
    public boolean compactCommitAppAdapterStateTailClosed() {
        return selectedCallSiteLinkResult.compactCommitAppAdapterStateTailClosed();
    }

    public boolean compactCommitAppStateTailClosed() {
        return selectedCallSiteLinkResult.compactCommitAppStateTailClosed();
    }

    /**
     * Negates the full attachment condition, so it can be true even where the link result's own
     * fallback flag is false.
     */
    public boolean requiresCompatibilitySourceFallback() {
        return !linkedSelectedPrimaryRuntimeHookAttachment();
    }
}
