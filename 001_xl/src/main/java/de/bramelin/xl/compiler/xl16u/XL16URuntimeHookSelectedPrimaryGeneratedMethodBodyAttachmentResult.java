/*
 * Pairs each call site that needs a runtime hook with its integration record, building one
 * attachment per pair in the order the replacement result lists the call sites. It then stores
 * whether the whole set is blocked. The set is blocked when either source result reports blocked
 * or any attachment is not ready. An empty attachment list does not block on its own. Emission and
 * artifact creation use only the first attachment. Execution state and blocker queries go to the
 * call-site replacement result, not to the integration result.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.backend.XL16UBackendExecutionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.MethodVisitor;

final class XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult {

	private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult;
	private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult integrationResult;
	/**
	 * Unmodifiable. Call sites that need no hook, or that have no integration record, are missing
	 * from it.
	 */
	private final List<SelectedPrimaryGeneratedMethodBodyAttachment> attachments;
	/**
	 * Taken once at construction, from the two source results and the readiness of every
	 * attachment.
	 */
	private final boolean attachmentBlocked;

	static XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult of(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
			XL16URuntimeHookGeneratedMethodBodyIntegrationResult integrationResult) {
		return new XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult(
				callSiteReplacementResult,
				integrationResult);
	}

	private XL16URuntimeHookSelectedPrimaryGeneratedMethodBodyAttachmentResult(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
			XL16URuntimeHookGeneratedMethodBodyIntegrationResult integrationResult) {
		this.callSiteReplacementResult = XL16UContracts.requireNotNull(
				callSiteReplacementResult,
				"callSiteReplacementResult");
		this.integrationResult = XL16UContracts.requireNotNull(
				integrationResult,
				"integrationResult");
		// Must be assigned before attachmentBlocked, because that expression reads
		// this.attachments.
		this.attachments = Collections.unmodifiableList(
				createAttachments(callSiteReplacementResult, integrationResult));
		// Example: two hook call sites, one of whose records is not ready. The result is blocked
		// even though neither source result reports blocked.
		this.attachmentBlocked = callSiteReplacementResult
					.blocksAstOwnedCallSiteReplacement()
				|| integrationResult.blocksRuntimeHookGeneratedMethodBodyIntegration()
				|| !readyForAttachments(this.attachments);
	}

	// Only call sites that need a runtime hook and have an integration record get an attachment.
	private static List<SelectedPrimaryGeneratedMethodBodyAttachment> createAttachments(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult callSiteReplacementResult,
			XL16URuntimeHookGeneratedMethodBodyIntegrationResult integrationResult) {
		ArrayList<SelectedPrimaryGeneratedMethodBodyAttachment> attachments =
				new ArrayList<SelectedPrimaryGeneratedMethodBodyAttachment>();

		for (XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSite
				: callSiteReplacementResult.getCallSiteReplacements()) {
			if (!callSite.requiresRuntimeHook()) {
				continue;
			}

			XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord record =
					integrationResult.getIntegrationRecord(callSite);

			// A hook call site with no record is skipped silently. It neither blocks the result
			// nor appears in the attachment list.
			if (record != null) {
				attachments.add(SelectedPrimaryGeneratedMethodBodyAttachment.of(
						callSite,
						record));
			}
		}

		return attachments;
	}

	/**
	 * True for an empty list, so having no attachments leaves the result unblocked.
	 */
	private static boolean readyForAttachments(
			List<SelectedPrimaryGeneratedMethodBodyAttachment> attachments) {
		for (SelectedPrimaryGeneratedMethodBodyAttachment attachment : attachments) {
			if (!attachment.readyForSelectedPrimaryGeneratedMethodBodyAttachment()) {
				return false;
			}
		}

		return true;
	}

	public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult getCallSiteReplacementResult() {
		return this.callSiteReplacementResult;
	}

	public XL16URuntimeHookGeneratedMethodBodyIntegrationResult getIntegrationResult() {
		return this.integrationResult;
	}

	public List<SelectedPrimaryGeneratedMethodBodyAttachment> getAttachments() {
		return this.attachments;
	}

	public int getAttachmentCount() {
		return this.attachments.size();
	}

	public boolean hasAttachments() {
		return !this.attachments.isEmpty();
	}

	/**
	 * Null when no call site produced an attachment.
	 */
	public SelectedPrimaryGeneratedMethodBodyAttachment getFirstAttachment() {
		return this.attachments.isEmpty()
				? null
				: this.attachments.get(0);
	}

	/**
	 * Matches by identity (==), not equals, so a replacement object that is equal but distinct is
	 * not found. Does a linear scan of the attachments.
	 */
	public SelectedPrimaryGeneratedMethodBodyAttachment getAttachment(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement) {
		if (callSiteReplacement == null) {
			return null;
		}

		for (SelectedPrimaryGeneratedMethodBodyAttachment attachment : this.attachments) {
			if (attachment.getCallSiteReplacement() == callSiteReplacement) {
				return attachment;
			}
		}

		return null;
	}

	public boolean hasAttachment(
			XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement) {
		return getAttachment(callSiteReplacement) != null;
	}

	/**
	 * Returns 0 when there is no attachment. Otherwise returns the first attachment's emission
	 * result, which may also be 0.
	 */
	public int emitFirstAttachmentTo(MethodVisitor methodVisitor) {
		SelectedPrimaryGeneratedMethodBodyAttachment attachment =
				getFirstAttachment();

		return attachment == null
				? 0
				: attachment.emitMethodBodyTo(methodVisitor);
	}

	/**
	 * Null when there is no attachment; artifacts are only ever made from the first attachment.
	 */
	public XL16URuntimeHookBytecodeArtifact createFirstAttachmentBytecodeArtifact(
			String artifactOwnerInternalName,
			String methodName) {
		SelectedPrimaryGeneratedMethodBodyAttachment attachment =
				getFirstAttachment();

		return attachment == null
				? null
				: attachment.createRuntimeHookBytecodeArtifact(
						artifactOwnerInternalName,
						methodName);
	}

	public boolean readyForSelectedPrimaryGeneratedMethodBodyAttachment() {
		return !this.attachmentBlocked;
	}

	public boolean blocksSelectedPrimaryGeneratedMethodBodyAttachment() {
		return this.attachmentBlocked;
	}

	/**
	 * Comes from the call-site replacement result, even though readiness also depends on the
	 * integration result.
	 */
	public XL16UBackendExecutionPlan.ExecutionState getExecutionState() {
		return this.callSiteReplacementResult.getExecutionState();
	}

	public List<XL16UBackendExecutionPlan.ExecutionBlocker> getExecutionBlockers() {
		return this.callSiteReplacementResult.getExecutionBlockers();
	}

	public int getExecutionBlockerCount() {
		return this.callSiteReplacementResult.getExecutionBlockerCount();
	}

	public boolean scheduledForAstOwnedBackendExecution() {
		return this.callSiteReplacementResult.scheduledForAstOwnedBackendExecution();
	}

	public boolean waitingForBackendExecutionReadiness() {
		return this.callSiteReplacementResult.waitingForBackendExecutionReadiness();
	}

	/**
	 * Joins one call-site replacement with its integration record. Readiness and the id are fixed
	 * when the attachment is built.
	 */
	public static final class SelectedPrimaryGeneratedMethodBodyAttachment {

		private final XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement;
		private final XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord integrationRecord;
		private final String attachmentId;
		/**
		 * True only when the call site is ready for replacement, needs a runtime hook and has a
		 * ready integration record.
		 */
		private final boolean ready;

		static SelectedPrimaryGeneratedMethodBodyAttachment of(
				XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement,
				XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord integrationRecord) {
			return new SelectedPrimaryGeneratedMethodBodyAttachment(
					callSiteReplacement,
					integrationRecord);
		}

		private SelectedPrimaryGeneratedMethodBodyAttachment(
				XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement callSiteReplacement,
				XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord integrationRecord) {
			this.callSiteReplacement = XL16UContracts.requireNotNull(
					callSiteReplacement,
					"callSiteReplacement");
			this.integrationRecord = XL16UContracts.requireNotNull(
					integrationRecord,
					"integrationRecord");
			// Example: a call site whose replacement id is "cs1" gets the attachment id
			// "cs1#selected-primary-generated-method-body-attachment".
			this.attachmentId = callSiteReplacement.getCallSiteReplacementId()
					+ "#selected-primary-generated-method-body-attachment";
			// requiresRuntimeHook is checked again here because the package-visible of() can be
			// called without going through createAttachments, which is where non-hook call sites
			// are filtered out.
			this.ready = callSiteReplacement.readyForAstOwnedCallSiteReplacement()
					&& callSiteReplacement.requiresRuntimeHook()
					&& integrationRecord.readyForRuntimeHookGeneratedMethodBodyIntegration();
		}

		public XL16UBackendRuntimeAstOwnedBridgeCallSiteReplacementResult.AstOwnedBridgeCallSiteReplacement getCallSiteReplacement() {
			return this.callSiteReplacement;
		}

		public XL16URuntimeHookGeneratedMethodBodyIntegrationResult.RuntimeHookGeneratedMethodBodyIntegrationRecord getIntegrationRecord() {
			return this.integrationRecord;
		}

		public String getAttachmentId() {
			return this.attachmentId;
		}

		/**
		 * Taken from the call-site replacement, while the template and emission below come from
		 * the integration record.
		 */
		public XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind getRuntimeHookKind() {
			return this.callSiteReplacement.getRuntimeHookKind();
		}

		public XL16URuntimeHookMethodBodyTemplate getMethodBodyTemplate() {
			return this.integrationRecord.getMethodBodyTemplate();
		}

		public int emitMethodBodyTo(MethodVisitor methodVisitor) {
			return this.integrationRecord.emitMethodBodyTo(methodVisitor);
		}

		public XL16URuntimeHookBytecodeArtifact createRuntimeHookBytecodeArtifact(
				String artifactOwnerInternalName,
				String methodName) {
			return this.integrationRecord.createRuntimeHookBytecodeArtifact(
					artifactOwnerInternalName,
					methodName);
		}

		public boolean readyForSelectedPrimaryGeneratedMethodBodyAttachment() {
			return this.ready;
		}

	}

}
