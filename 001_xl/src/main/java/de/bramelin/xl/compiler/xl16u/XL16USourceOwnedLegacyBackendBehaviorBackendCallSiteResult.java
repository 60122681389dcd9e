/*
 * Wraps an activation result and turns each of its activated backend handoffs into a
 * BackendCallSite record, but only when that result reports readyForFinalBehaviorBackendHandoff;
 * otherwise every list stays empty. The constructor builds the full call-site list first, then
 * derives the atom, return, assignment, increment and variable-definition lists by matching each
 * call site's handoff against the activation result's per-kind handoff lists. All lists are built
 * once and exposed read-only. The readiness and fallback checks combine the activation result's
 * own flags with a comparison between the call-site count and the activated-handoff count.
 */
package de.bramelin.xl.compiler.xl16u;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult
{
    /**
     * Has a single constant, so every BackendCallSite carries the same mode.
     */
    enum CallSiteMode
    {
        XL16U_GUARDED_LEGACY_BACKEND_CALL_SITE
    }

    /**
     * Kept so the readiness and fallback checks can re-read the source flags and counts after
     * construction.
     */
    private final XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult finalHandoffActivationResult;
    /**
     * One call site per activated handoff, in the activation result's order, or empty when that
     * result was not ready; the per-kind lists below are subsets of it.
     */
    private final List<BackendCallSite> callSites;
    private final List<BackendCallSite> atomCallSites;
    private final List<BackendCallSite> returnCallSites;
    private final List<BackendCallSite> assignmentCallSites;
    private final List<BackendCallSite> incrementCallSites;
    private final List<BackendCallSite> variableDefCallSites;

    static XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult fromFinalHandoffActivationResult(
        XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult finalHandoffActivationResult)
    {
        return new XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult(finalHandoffActivationResult);
    }

    private XL16USourceOwnedLegacyBackendBehaviorBackendCallSiteResult(
        XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult finalHandoffActivationResult)
    {
        this.finalHandoffActivationResult = XL16UContracts.requireNotNull(finalHandoffActivationResult, "finalHandoffActivationResult");
        // The full list must exist before the per-kind selections, because each selection only
        // filters it and creates no new call sites, so a per-kind list shares instances with
        // callSites.
        this.callSites = createCallSites(finalHandoffActivationResult);
        this.atomCallSites = selectCallSites(callSites, finalHandoffActivationResult.getAtomHandoffs());
        this.returnCallSites = selectCallSites(callSites, finalHandoffActivationResult.getReturnHandoffs());
        this.assignmentCallSites = selectCallSites(callSites, finalHandoffActivationResult.getAssignmentHandoffs());
        this.incrementCallSites = selectCallSites(callSites, finalHandoffActivationResult.getIncrementHandoffs());
        this.variableDefCallSites = selectCallSites(callSites, finalHandoffActivationResult.getVariableDefHandoffs());
    }

    private static List<BackendCallSite> createCallSites(
        XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult finalHandoffActivationResult)
    {
        ArrayList<BackendCallSite> callSites = new ArrayList<BackendCallSite>();

        // If the activation result is not ready, no call sites are created even when activated
        // handoffs exist, which makes createdCallSiteForEveryActivatedHandoff false unless the
        // activated count is zero.
        if (finalHandoffActivationResult.readyForFinalBehaviorBackendHandoff())
        {
            for (XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult.ActivatedBackendHandoff handoff
                : finalHandoffActivationResult.getActivatedHandoffs())
            {
                callSites.add(BackendCallSite.fromActivatedHandoff(handoff));
            }
        }

        // The backing ArrayList never leaves this method, so callers can reach it only through the
        // read-only wrapper.
        return Collections.unmodifiableList(callSites);
    }

    /**
     * Returns the call sites whose handoff appears in selected, in the order of callSites rather
     * than of selected. The set collapses duplicates in selected, and matching uses the handoff
     * type's equals and hashCode. A selected handoff with no call site contributes nothing.
     * Example: call sites for handoffs [A, R, V] with selected [V, A] give [site(A), site(V)].
     */
    private static List<BackendCallSite> selectCallSites(
        List<BackendCallSite> callSites,
        List<XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult.ActivatedBackendHandoff> selected)
    {
        Set<XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult.ActivatedBackendHandoff> selectedHandoffs =
            new HashSet<XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult.ActivatedBackendHandoff>(selected);
        ArrayList<BackendCallSite> filtered = new ArrayList<BackendCallSite>();

        for (BackendCallSite callSite : callSites)
        {
            if (selectedHandoffs.contains(callSite.getActivatedHandoff()))
            {
                filtered.add(callSite);
            }
        }

        return Collections.unmodifiableList(filtered);
    }

    public XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult getFinalHandoffActivationResult()
    {
        return finalHandoffActivationResult;
    }

    public List<BackendCallSite> getCallSites()
    {
        return callSites;
    }

    public List<BackendCallSite> getAtomCallSites()
    {
        return atomCallSites;
    }

    public List<BackendCallSite> getReturnCallSites()
    {
        return returnCallSites;
    }

    public List<BackendCallSite> getAssignmentCallSites()
    {
        return assignmentCallSites;
    }

    public List<BackendCallSite> getIncrementCallSites()
    {
        return incrementCallSites;
    }

    public List<BackendCallSite> getVariableDefCallSites()
    {
        return variableDefCallSites;
    }

    /**
     * Returns null rather than throwing when no call sites were created.
     */
    public BackendCallSite getFirstCallSite()
    {
        return callSites.isEmpty() ? null : callSites.get(0);
    }

    public BackendCallSite getFirstAssignmentCallSite()
    {
        return assignmentCallSites.isEmpty() ? null : assignmentCallSites.get(0);
    }

    public BackendCallSite getFirstAtomCallSite()
    {
        return atomCallSites.isEmpty() ? null : atomCallSites.get(0);
    }

    public int getCallSiteCount()
    {
        return callSites.size();
    }

    public int getAtomCallSiteCount()
    {
        return atomCallSites.size();
    }

    public int getReturnCallSiteCount()
    {
        return returnCallSites.size();
    }

    public int getAssignmentCallSiteCount()
    {
        return assignmentCallSites.size();
    }

    public int getIncrementCallSiteCount()
    {
        return incrementCallSites.size();
    }

    public int getVariableDefCallSiteCount()
    {
        return variableDefCallSites.size();
    }

    public boolean hasCallSites()
    {
        return !callSites.isEmpty();
    }

    public boolean hasAtomCallSites()
    {
        return !atomCallSites.isEmpty();
    }

    public boolean hasReturnCallSites()
    {
        return !returnCallSites.isEmpty();
    }

    public boolean hasAssignmentCallSites()
    {
        return !assignmentCallSites.isEmpty();
    }

    public boolean hasIncrementCallSites()
    {
        return !incrementCallSites.isEmpty();
    }

    public boolean hasVariableDefCallSites()
    {
        return !variableDefCallSites.isEmpty();
    }

    /**
     * Compares sizes only, not identities. When the activation result was not ready the call-site
     * count is 0, so this holds only if that result also reports zero activated handoffs; for
     * example, 3 activated handoffs on an unready result gives 0 == 3, false.
     */
    public boolean createdCallSiteForEveryActivatedHandoff()
    {
        return getCallSiteCount() == finalHandoffActivationResult.getActivatedHandoffCount();
    }

    /**
     * Both parts are needed: the count match alone can be true with zero handoffs on an unready
     * result, and readiness alone does not check how many call sites were created.
     */
    public boolean readyForGuardedLegacyBackendCallSites()
    {
        return finalHandoffActivationResult.readyForFinalBehaviorBackendHandoff()
            && createdCallSiteForEveryActivatedHandoff();
    }

    /**
     * True when the activation result already asks for fallback or this stage is not ready, so an
     * unready activation result always leads to fallback here.
     */
    public boolean requiresCompatibilitySourceFallback()
    {
        return finalHandoffActivationResult.requiresCompatibilitySourceFallback()
            || !readyForGuardedLegacyBackendCallSites();
    }

    /**
     * Pairs one activated handoff with a derived id and the fixed mode; the other accessors read
     * straight through to that handoff.
     */
    public static final class BackendCallSite
    {
        private final XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult.ActivatedBackendHandoff activatedHandoff;
        private final String callSiteId;
        private final CallSiteMode callSiteMode;

        private static BackendCallSite fromActivatedHandoff(
            XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult.ActivatedBackendHandoff activatedHandoff)
        {
            return new BackendCallSite(activatedHandoff);
        }

        private BackendCallSite(
            XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult.ActivatedBackendHandoff activatedHandoff)
        {
            this.activatedHandoff = XL16UContracts.requireNotNull(activatedHandoff, "activatedHandoff");
            this.callSiteMode = CallSiteMode.XL16U_GUARDED_LEGACY_BACKEND_CALL_SITE;
            // The id is the handoff id with the suffix #callSite; for example, handoff id h1 gives
            // h1#callSite.
            this.callSiteId = activatedHandoff.getHandoffId() + "#callSite";
        }

        public XL16USourceOwnedLegacyBackendBehaviorFinalHandoffActivationResult.ActivatedBackendHandoff getActivatedHandoff()
        {
            return activatedHandoff;
        }

        public String getCallSiteId()
        {
            return callSiteId;
        }

        public CallSiteMode getCallSiteMode()
        {
            return callSiteMode;
        }

        public String getTargetBackendNodeKind()
        {
            return activatedHandoff.getTargetBackendNodeKind();
        }

        public AST getCallSiteAst()
        {
            return activatedHandoff.getHandoffAst();
        }

        public int getCallSiteTokenType()
        {
            return activatedHandoff.getHandoffTokenType();
        }

        public String getCallSiteText()
        {
            return activatedHandoff.getHandoffText();
        }

        public AST getCallSiteFirstChild()
        {
            return activatedHandoff.getHandoffFirstChild();
        }

        public int getCallSiteChildCount()
        {
            return activatedHandoff.getHandoffChildCount();
        }

        public XL16USourceOwnedLegacyBackendBehaviorCodeGenerationPreparedWork.Operation getOperation()
        {
            return activatedHandoff.getOperation();
        }

        public XL16UBackendMigrationSlice getSlice()
        {
            return activatedHandoff.getSlice();
        }

        /**
         * Returns true unconditionally for every instance.
         */
        public boolean isGuardedLegacyBackendCallSiteRecord()
        {
            return true;
        }
    }
}
