/*
 * Collects one plan for each nominal alias cast among the CAST_VALUE instructions of a codegen IR
 * result, and resolves each cast's alias name against an alias registry. An AliasCastPlan records
 * the alias definition's numeric type, underlying physical type, default preferred unit and
 * default range. If the cast cannot be handled, it records the first reason instead. At
 * construction the result splits its plans into an all list and an unsupported list. It reports
 * ready only when its plans match the number of nominal alias cast instructions and none is
 * unsupported.
 */
package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class XL16UAstOwnedBackendAliasCastPlanResult {

    private final XL16UAstOwnedBackendCodegenIrResult codegenIrResult;
    private final XL16UAliasRegistry aliases;
    private final List<AliasCastPlan> plans;
    private final List<AliasCastPlan> unsupportedPlans;

    static XL16UAstOwnedBackendAliasCastPlanResult fromCodegenIrResult(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
            XL16UAliasRegistry aliases) {
        return new XL16UAstOwnedBackendAliasCastPlanResult(
                codegenIrResult,
                aliases);
    }

    private XL16UAstOwnedBackendAliasCastPlanResult(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
            XL16UAliasRegistry aliases) {
        this.codegenIrResult = XL16UContracts.requireNotNull(codegenIrResult, "codegenIrResult");
        // A null registry is replaced by a newly constructed one, so plan construction can call
        // resolve without a null check.
        this.aliases = aliases != null ? aliases : new XL16UAliasRegistry();
        this.plans = Collections.unmodifiableList(createPlans(codegenIrResult, this.aliases));
        this.unsupportedPlans = Collections.unmodifiableList(filterUnsupportedPlans(this.plans));
    }

    /**
     * Only singletonPlanResult calls this constructor. The given plans are copied into a new list,
     * so later changes to the caller's list do not show here.
     */
    private XL16UAstOwnedBackendAliasCastPlanResult(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
            XL16UAliasRegistry aliases,
            List<AliasCastPlan> plans) {
        this.codegenIrResult = XL16UContracts.requireNotNull(codegenIrResult, "codegenIrResult");
        this.aliases = aliases != null ? aliases : new XL16UAliasRegistry();
        this.plans = Collections.unmodifiableList(new ArrayList<AliasCastPlan>(
                XL16UContracts.requireNotNull(plans, "plans")));
        this.unsupportedPlans = Collections.unmodifiableList(filterUnsupportedPlans(this.plans));
    }

    /**
     * The new result shares this result's IR and alias registry. Its nominal-instruction count
     * therefore still comes from the whole IR, while its plan count is one.
     */
    XL16UAstOwnedBackendAliasCastPlanResult singletonPlanResult(AliasCastPlan plan) {
        ArrayList<AliasCastPlan> singleton = new ArrayList<AliasCastPlan>(1);
        singleton.add(XL16UContracts.requireNotNull(plan, "plan"));
        return new XL16UAstOwnedBackendAliasCastPlanResult(codegenIrResult, aliases, singleton);
    }

    /**
     * Each plan's index is its position among the nominal alias casts, not its position in the IR.
     * For example, the third nominal cast gets index 2 whatever other instructions come before it.
     */
    private static List<AliasCastPlan> createPlans(
            XL16UAstOwnedBackendCodegenIrResult codegenIrResult,
            XL16UAliasRegistry aliases) {
        ArrayList<AliasCastPlan> plans = new ArrayList<AliasCastPlan>();
        for (XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction
                : codegenIrResult.getInstructions(
                        XL16UAstOwnedBackendCodegenIrResult.InstructionKind.CAST_VALUE)) {
            if (instruction.isNominalAliasCastInstruction()) {
                plans.add(AliasCastPlan.fromInstruction(
                        instruction,
                        aliases,
                        plans.size()));
            }
        }
        return plans;
    }

    /**
     * Keeps the original order of the plans. A plan counts as unsupported exactly when it carries
     * a reason.
     */
    private static List<AliasCastPlan> filterUnsupportedPlans(List<AliasCastPlan> plans) {
        ArrayList<AliasCastPlan> unsupported = new ArrayList<AliasCastPlan>();
        for (AliasCastPlan plan : plans) {
            if (!plan.readyForAstOwnedAliasCast()) {
                unsupported.add(plan);
            }
        }
        return unsupported;
    }

    public XL16UAstOwnedBackendCodegenIrResult getCodegenIrResult() {
        return codegenIrResult;
    }

    public XL16UAliasRegistry getAliases() {
        return aliases;
    }

    public List<AliasCastPlan> getPlans() {
        return plans;
    }

    public List<AliasCastPlan> getUnsupportedPlans() {
        return unsupportedPlans;
    }

    public AliasCastPlan getFirstPlan() {
        return plans.isEmpty() ? null : plans.get(0);
    }

    public AliasCastPlan getFirstUnsupportedPlan() {
        return unsupportedPlans.isEmpty() ? null : unsupportedPlans.get(0);
    }

    public int getPlanCount() {
        return plans.size();
    }

    public int getUnsupportedPlanCount() {
        return unsupportedPlans.size();
    }

    public boolean hasPlans() {
        return !plans.isEmpty();
    }

    public boolean hasUnsupportedPlans() {
        return !unsupportedPlans.isEmpty();
    }

    /**
     * Recounts the nominal alias cast instructions from the IR on every call, then compares that
     * count with the stored plan list.
     */
    public boolean plannedEveryNominalAliasCastInstruction() {
        return getPlanCount() == getNominalAliasCastInstructionCount();
    }

    public int getNominalAliasCastInstructionCount() {
        int count = 0;
        for (XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction
                : codegenIrResult.getInstructions(
                        XL16UAstOwnedBackendCodegenIrResult.InstructionKind.CAST_VALUE)) {
            if (instruction.isNominalAliasCastInstruction()) {
                count++;
            }
        }
        return count;
    }

    public boolean readyForAstOwnedAliasCastPlanning() {
        // Both conditions must hold: a plan count that matches the IR, and no plan carrying an
        // unsupported reason.
        return plannedEveryNominalAliasCastInstruction() && !hasUnsupportedPlans();
    }

    /**
     * Holds one nominal alias cast together with its resolved alias data. Each derived field is
     * null when the field it is read from is null, following the chain from cast site to syntax,
     * alias name and definition. Readers should therefore check readyForAstOwnedAliasCast or the
     * has methods first.
     */
    public static final class AliasCastPlan {
        private final XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction;
        private final String planId;
        private final XL16UCastExpressionSite castSite;
        private final XL16UCastExpressionSyntax syntax;
        private final String aliasName;
        private final XL16UAliasDefinition aliasDefinition;
        private final XL16UNumericType numericType;
        private final XL16UPhysicalType underlyingType;
        private final XL16UUnit defaultPreferredUnit;
        private final XL16URangeInterval defaultRange;
        private final String operandText;
        private final String unsupportedReason;

        private static AliasCastPlan fromInstruction(
                XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction,
                XL16UAliasRegistry aliases,
                int index) {
            return new AliasCastPlan(instruction, aliases, index);
        }

        private AliasCastPlan(
                XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction,
                XL16UAliasRegistry aliases,
                int index) {
            this.instruction = XL16UContracts.requireNotNull(instruction, "instruction");
            // Example: an instruction with id X at index 2 gets the plan id X#alias-cast-plan#2.
            // Distinct indexes keep these ids apart within one createPlans run.
            this.planId = instruction.getInstructionId() + "#alias-cast-plan#" + index;
            this.castSite = instruction.getCastSite();
            this.syntax = castSite != null ? castSite.getSyntax() : null;
            this.aliasName = syntax != null ? syntax.getAliasName() : null;
            // If resolve returns null, the definition is null, and so is every field read from it
            // below.
            this.aliasDefinition = aliasName == null ? null : aliases.resolve(aliasName);
            this.numericType = aliasDefinition != null ? aliasDefinition.getNumericType() : null;
            this.underlyingType = aliasDefinition != null ? aliasDefinition.getUnderlyingType() : null;
            this.defaultPreferredUnit = aliasDefinition != null
                    ? aliasDefinition.getDefaultPreferredUnit()
                    : null;
            this.defaultRange = aliasDefinition != null
                    ? aliasDefinition.getDefaultRange()
                    : null;
            this.operandText = syntax != null ? syntax.getOperandText() : null;
            this.unsupportedReason = unsupportedReasonForInstruction(
                    instruction,
                    syntax,
                    aliasName,
                    aliasDefinition);
        }

        /**
         * The checks run from the broadest to the narrowest, and the first one that fails decides
         * the message. A null return means the plan is supported.
         */
        private static String unsupportedReasonForInstruction(
                XL16UAstOwnedBackendCodegenIrResult.IrInstruction instruction,
                XL16UCastExpressionSyntax syntax,
                String aliasName,
                XL16UAliasDefinition aliasDefinition) {
            // This guards the kind even though createPlans only asks the IR for CAST_VALUE
            // instructions.
            if (instruction.getInstructionKind()
                    != XL16UAstOwnedBackendCodegenIrResult.InstructionKind.CAST_VALUE) {
                return "Instruction is not a cast expression.";
            }
            if (syntax == null) {
                return "Cast syntax payload is not available.";
            }
            if (syntax.getKind() != XL16UCastExpressionSyntax.Kind.NOMINAL_ALIAS_CAST) {
                return "Cast expression is not a nominal alias cast.";
            }
            if (aliasName == null) {
                return "Nominal alias cast target is missing.";
            }
            // Reached when a name was read but the registry resolved no definition for it.
            if (aliasDefinition == null) {
                return "Nominal alias definition is not available.";
            }
            return null;
        }

        public XL16UAstOwnedBackendCodegenIrResult.IrInstruction getInstruction() {
            return instruction;
        }

        public String getPlanId() {
            return planId;
        }

        public XL16UCastExpressionSite getCastSite() {
            return castSite;
        }

        public XL16UCastExpressionSyntax getSyntax() {
            return syntax;
        }

        public String getAliasName() {
            return aliasName;
        }

        public XL16UAliasDefinition getAliasDefinition() {
            return aliasDefinition;
        }

        public XL16UNumericType getNumericType() {
            return numericType;
        }

        public XL16UPhysicalType getUnderlyingType() {
            return underlyingType;
        }

        public XL16UUnit getDefaultPreferredUnit() {
            return defaultPreferredUnit;
        }

        public XL16URangeInterval getDefaultRange() {
            return defaultRange;
        }

        public String getOperandText() {
            return operandText;
        }

        public String getUnsupportedReason() {
            return unsupportedReason;
        }

        public boolean hasDefaultPreferredUnit() {
            return defaultPreferredUnit != null;
        }

        public boolean hasDefaultRange() {
            return defaultRange != null;
        }

        public boolean readyForAstOwnedAliasCast() {
            return unsupportedReason == null;
        }
    }
}
