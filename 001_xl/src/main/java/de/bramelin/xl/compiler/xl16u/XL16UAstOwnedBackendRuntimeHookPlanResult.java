package de.bramelin.xl.compiler.xl16u;

import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendRuntimeHookIntentResult.IntentKind;
import de.bramelin.xl.compiler.xl16u.XL16UAstOwnedBackendRuntimeHookIntentResult.RuntimeHookIntent;
import de.bramelin.xl.compiler.xl16u.XL16UBackendRuntimeAstOwnedCodeGenerationOutputResult.RuntimeHookKind;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 1.6U AST-owned backend runtime-hook plan result carrier.

 <p>Maps AST-owned runtime-hook intents to backend runtime helper targets in
 {@code de.bramelin.xl.lang.XL16URangeRuntime} and
 {@code de.bramelin.xl.lang.XL16UUnitRuntime}.</p>
 */
final class XL16UAstOwnedBackendRuntimeHookPlanResult {

  private static final String RANGE_RUNTIME_OWNER =
      "de.bramelin.xl.lang.XL16URangeRuntime";
  private static final String UNIT_RUNTIME_OWNER =
      "de.bramelin.xl.lang.XL16UUnitRuntime";

  private final XL16UAstOwnedBackendRuntimeHookIntentResult intentResult;
  private final List<RuntimeHookPlan> plans;
  private final Map<IntentKind, List<RuntimeHookPlan>> plansByIntentKind;
  private final List<RuntimeHookPlan> rangeCheckPlans;
  private final List<RuntimeHookPlan> physicalValueCheckPlans;
  private final List<RuntimeHookPlan> physicalValueNormalizationPlans;
  private final List<RuntimeHookPlan> physicalValueProjectionPlans;
  private final List<RuntimeHookPlan> unsupportedPlans;

  /** Physical-value plan direction. */
  enum PhysicalValueDirection {
    NORMALIZE_TO_CANONICAL,
    PROJECT_FROM_CANONICAL
  }

  /**
   Builds an AST-owned runtime-hook plan result from an AST-owned runtime-hook
   intent result.
   */
  static XL16UAstOwnedBackendRuntimeHookPlanResult fromIntentResult(
      XL16UAstOwnedBackendRuntimeHookIntentResult intentResult) {
    return new XL16UAstOwnedBackendRuntimeHookPlanResult(intentResult);
  }

  private XL16UAstOwnedBackendRuntimeHookPlanResult(
      XL16UAstOwnedBackendRuntimeHookIntentResult intentResult) {
    this.intentResult = XL16UContracts.requireNotNull(intentResult,
        "intentResult");
    // The plans must be built first, because every index and filtered list below is derived from
    // them. All of them keep the source intent order.
    this.plans = Collections.unmodifiableList(createPlans(intentResult));
    // Must be set before any getPlans(kind) call, since the kind-based count and first-plan
    // accessors read this map.
    this.plansByIntentKind = indexByIntentKind(plans);
    this.rangeCheckPlans = Collections.unmodifiableList(
        filterByIntentKind(plans, IntentKind.RANGE_CHECK));
    this.physicalValueCheckPlans = Collections.unmodifiableList(
        filterByIntentKind(plans, IntentKind.PHYSICAL_VALUE_CHECK));
    // These two lists filter by direction, not by readiness, so unsupported plans that have a
    // direction appear here too.
    this.physicalValueNormalizationPlans = Collections.unmodifiableList(
        filterByPhysicalValueDirection(plans, PhysicalValueDirection.NORMALIZE_TO_CANONICAL));
    this.physicalValueProjectionPlans = Collections.unmodifiableList(
        filterByPhysicalValueDirection(plans, PhysicalValueDirection.PROJECT_FROM_CANONICAL));
    // Holds every plan whose supportedPlan flag is false, whether the intent was not ready or no
    // helper target was found.
    this.unsupportedPlans = Collections.unmodifiableList(
        filterUnsupportedPlans(plans));
  }

  private static List<RuntimeHookPlan> createPlans(
      XL16UAstOwnedBackendRuntimeHookIntentResult intentResult) {
    // The intent count is only a capacity hint. The loop adds exactly one plan per intent returned
    // by getIntents().
    ArrayList<RuntimeHookPlan> plans = new ArrayList<RuntimeHookPlan>(
        intentResult.getIntentCount());
    for (RuntimeHookIntent intent : intentResult.getIntents()) {
      plans.add(RuntimeHookPlan.fromIntent(intent));
    }
    return plans;
  }

  private static Map<IntentKind, List<RuntimeHookPlan>> indexByIntentKind(
      List<RuntimeHookPlan> plans) {
    EnumMap<IntentKind, List<RuntimeHookPlan>> indexed =
        new EnumMap<IntentKind, List<RuntimeHookPlan>>(IntentKind.class);
    // Every kind is pre-filled with an empty list, so getPlans(kind) never returns null for a
    // non-null kind.
    for (IntentKind kind : IntentKind.values()) {
      indexed.put(kind, new ArrayList<RuntimeHookPlan>());
    }
    for (RuntimeHookPlan plan : plans) {
      indexed.get(plan.getIntentKind()).add(plan);
    }
    // The lists are wrapped only after filling, because the loop above still has to add to them.
    for (IntentKind kind : IntentKind.values()) {
      indexed.put(kind, Collections.unmodifiableList(indexed.get(kind)));
    }
    return Collections.unmodifiableMap(indexed);
  }

  private static List<RuntimeHookPlan> filterByIntentKind(
      List<RuntimeHookPlan> plans,
      IntentKind kind) {
    ArrayList<RuntimeHookPlan> filtered = new ArrayList<RuntimeHookPlan>();
    for (RuntimeHookPlan plan : plans) {
      if (plan.getIntentKind() == kind) {
        filtered.add(plan);
      }
    }
    return filtered;
  }

  private static List<RuntimeHookPlan> filterUnsupportedPlans(
      List<RuntimeHookPlan> plans) {
    ArrayList<RuntimeHookPlan> filtered = new ArrayList<RuntimeHookPlan>();
    for (RuntimeHookPlan plan : plans) {
      if (!plan.readyForAstOwnedRuntimeHookPlan()) {
        filtered.add(plan);
      }
    }
    return filtered;
  }

  private static List<RuntimeHookPlan> filterByPhysicalValueDirection(
      List<RuntimeHookPlan> plans,
      PhysicalValueDirection direction) {
    ArrayList<RuntimeHookPlan> filtered = new ArrayList<RuntimeHookPlan>();
    for (RuntimeHookPlan plan : plans) {
      if (plan.getPhysicalValueDirection() == direction) {
        filtered.add(plan);
      }
    }
    return filtered;
  }

  /** Returns the AST-owned runtime-hook intent result behind this plan result. */
  public XL16UAstOwnedBackendRuntimeHookIntentResult getIntentResult() {
    return intentResult;
  }

  /** Returns all structural runtime-hook plans. */
  public List<RuntimeHookPlan> getPlans() {
    return plans;
  }

  /** Returns the runtime-hook plans of one intent kind, or an empty list. */
  public List<RuntimeHookPlan> getPlans(IntentKind kind) {
    // EnumMap returns null for a null key, so a null kind makes the count and first-plan variants
    // below throw NullPointerException.
    return plansByIntentKind.get(kind);
  }

  /** Returns all range-check runtime-hook plans. */
  public List<RuntimeHookPlan> getRangeCheckPlans() {
    return rangeCheckPlans;
  }

  /** Returns all physical-value check runtime-hook plans. */
  public List<RuntimeHookPlan> getPhysicalValueCheckPlans() {
    return physicalValueCheckPlans;
  }

  /** Returns all physical-value normalization runtime-hook plans. */
  public List<RuntimeHookPlan> getPhysicalValueNormalizationPlans() {
    return physicalValueNormalizationPlans;
  }

  /** Returns all physical-value projection runtime-hook plans. */
  public List<RuntimeHookPlan> getPhysicalValueProjectionPlans() {
    return physicalValueProjectionPlans;
  }

  /** Returns all plans that are blocked by missing prerequisites. */
  public List<RuntimeHookPlan> getUnsupportedPlans() {
    return unsupportedPlans;
  }

  /** Returns the first structural runtime-hook plan, or {@code null}. */
  public RuntimeHookPlan getFirstPlan() {
    return plans.isEmpty() ? null : plans.get(0);
  }

  /** Returns the first plan of one intent kind, or {@code null}. */
  public RuntimeHookPlan getFirstPlan(IntentKind kind) {
    List<RuntimeHookPlan> matching = getPlans(kind);
    return matching.isEmpty() ? null : matching.get(0);
  }

  /** Returns the first range-check plan, or {@code null}. */
  public RuntimeHookPlan getFirstRangeCheckPlan() {
    return rangeCheckPlans.isEmpty() ? null : rangeCheckPlans.get(0);
  }

  /** Returns the first physical-value check plan, or {@code null}. */
  public RuntimeHookPlan getFirstPhysicalValueCheckPlan() {
    return physicalValueCheckPlans.isEmpty() ? null : physicalValueCheckPlans.get(0);
  }

  /** Returns the first physical-value normalization plan, or {@code null}. */
  public RuntimeHookPlan getFirstPhysicalValueNormalizationPlan() {
    return physicalValueNormalizationPlans.isEmpty()
        ? null : physicalValueNormalizationPlans.get(0);
  }

  /** Returns the first physical-value projection plan, or {@code null}. */
  public RuntimeHookPlan getFirstPhysicalValueProjectionPlan() {
    return physicalValueProjectionPlans.isEmpty()
        ? null : physicalValueProjectionPlans.get(0);
  }

  /** Returns the first unsupported plan, or {@code null}. */
  public RuntimeHookPlan getFirstUnsupportedPlan() {
    return unsupportedPlans.isEmpty() ? null : unsupportedPlans.get(0);
  }

  /** Returns the number of resolved structural runtime-hook plans. */
  public int getPlanCount() {
    return plans.size();
  }

  /** Returns the number of structural runtime-hook plans of one intent kind. */
  public int getPlanCount(IntentKind kind) {
    return getPlans(kind).size();
  }

  /** Returns the number of range-check plans. */
  public int getRangeCheckPlanCount() {
    return rangeCheckPlans.size();
  }

  /** Returns the number of physical-value check plans. */
  public int getPhysicalValueCheckPlanCount() {
    return physicalValueCheckPlans.size();
  }

  /** Returns the number of physical-value normalization plans. */
  public int getPhysicalValueNormalizationPlanCount() {
    return physicalValueNormalizationPlans.size();
  }

  /** Returns the number of physical-value projection plans. */
  public int getPhysicalValueProjectionPlanCount() {
    return physicalValueProjectionPlans.size();
  }

  /** Returns the number of unsupported plans. */
  public int getUnsupportedPlanCount() {
    return unsupportedPlans.size();
  }

  /** Returns whether every source runtime-hook intent has a structural plan. */
  public boolean plannedEveryRuntimeHookIntent() {
    // This holds whenever getIntents() yields getIntentCount() elements, since createPlans never
    // skips an intent.
    return getPlanCount() == intentResult.getIntentCount();
  }

  /** Returns whether at least one runtime-hook plan has been resolved. */
  public boolean hasPlans() {
    return !plans.isEmpty();
  }

  /** Returns whether at least one range-check plan has been resolved. */
  public boolean hasRangeCheckPlans() {
    return !rangeCheckPlans.isEmpty();
  }

  /** Returns whether any runtime-hook plan is blocked. */
  public boolean hasUnsupportedPlans() {
    return !unsupportedPlans.isEmpty();
  }

  /** Returns whether AST-owned runtime-hook plans are structurally ready. */
  public boolean readyForAstOwnedRuntimeHookPlans() {
    // All three conditions must hold: one plan per intent, a ready intent result, and no blocked
    // plan.
    return plannedEveryRuntimeHookIntent()
        && intentResult.readyForAstOwnedRuntimeHookIntents()
        && !hasUnsupportedPlans();
  }

  /** Returns whether compatibility-source fallback is still necessary. */
  public boolean requiresCompatibilitySourceFallback() {
    // Fallback is needed if the intent result already requires it, or if even one plan lacks a
    // helper target.
    return intentResult.requiresCompatibilitySourceFallback()
        || hasUnsupportedPlans();
  }

  /** One structural plan for a runtime-hook intent. */
  public static final class RuntimeHookPlan {

    private final RuntimeHookIntent intent;
    private final String planId;
    private final String targetOwner;
    private final String targetMethodName;
    private final String targetDescriptor;
    private final String unsupportedReason;
    private final PhysicalValueDirection physicalValueDirection;
    private final boolean supportedPlan;

    private static RuntimeHookPlan fromIntent(RuntimeHookIntent intent) {
      return new RuntimeHookPlan(intent);
    }

    private RuntimeHookPlan(RuntimeHookIntent intent) {
      this.intent = XL16UContracts.requireNotNull(intent, "intent");
      // For example, intent id "i3" gives plan id "i3#runtime-hook-plan", so each plan id follows
      // its intent id one to one.
      this.planId = intent.getIntentId() + "#runtime-hook-plan";
      this.physicalValueDirection = physicalValueDirectionForIntent(intent);
      this.targetOwner = targetOwnerForIntent(intent);
      this.targetMethodName = targetMethodNameForIntent(intent);
      this.targetDescriptor = targetDescriptorForIntent(intent);
      // Must run after the three target fields are set, because the last reason depends on whether
      // any of them is null.
      this.unsupportedReason =
          unsupportedReasonForIntent(intent, targetOwner, targetMethodName, targetDescriptor);
      // This agrees with unsupportedReasonForIntent: every path that leaves a target null also
      // yields a reason, so hasUnsupportedReason() is true exactly when this flag is false.
      this.supportedPlan = intent.readyForAstOwnedRuntimeHookIntent()
          && targetOwner != null
          && targetMethodName != null
          && targetDescriptor != null;
    }

    private static String targetOwnerForIntent(RuntimeHookIntent intent) {
      // Range checks always get a range-runtime owner, even when the intent itself is not ready.
      // Readiness is tracked separately in supportedPlan.
      if (intent.getRuntimeHookKind() == RuntimeHookKind.RANGE_CHECK) {
        return RANGE_RUNTIME_OWNER;
      }
      // Any runtime-hook kind other than RANGE_CHECK gets an owner only if it passes
      // isSupportedPhysicalValueIntent; every other case stays null.
      return isSupportedPhysicalValueIntent(intent) ? UNIT_RUNTIME_OWNER : null;
    }

    private static String targetMethodNameForIntent(RuntimeHookIntent intent) {
      if (intent.getRuntimeHookKind() == RuntimeHookKind.RANGE_CHECK) {
        return numericTypeForIntent(intent).getHelperMethod();
      }
      return isSupportedPhysicalValueIntent(intent)
          ? physicalValueHelperMethod(
              numericTypeForIntent(intent),
              physicalValueDirectionForIntent(intent))
          : null;
    }

    private static String targetDescriptorForIntent(RuntimeHookIntent intent) {
      // Builds a readable signature, not JVM descriptor syntax. With keyword K it has the form
      // "<owner>.<helper>(String,String,K,K,boolean,K,boolean,boolean)K".
      if (intent.getRuntimeHookKind() == RuntimeHookKind.RANGE_CHECK) {
        XL16UNumericType type = numericTypeForIntent(intent);
        String keyword = type.getKeyword();
        return RANGE_RUNTIME_OWNER
            + '.'
            + type.getHelperMethod()
            + "("
            + "String,String,"
            + keyword
            + ","
            + keyword
            + ",boolean,"
            + keyword
            + ",boolean,boolean)"
            + keyword;
      }
      // Produces "<owner>.<helper>(K,double,double,boolean)K". The return keyword is always the
      // erased type, even when the helper name says Double.
      if (isSupportedPhysicalValueIntent(intent)) {
        XL16UNumericType type = numericTypeForIntent(intent);
        String keyword = type.getKeyword();
        return UNIT_RUNTIME_OWNER
            + '.'
            + physicalValueHelperMethod(type, physicalValueDirectionForIntent(intent))
            + "("
            + keyword
            + ",double,double,boolean)"
            + keyword;
      }
      return null;
    }

    /**
     * Projection plans also pass through here, so they need the PHYSICAL_VALUE_NORMALIZATION hook
     * kind as well. Only their direction tells them apart.
     */
    private static boolean isSupportedPhysicalValueIntent(RuntimeHookIntent intent) {
      return intent.getRuntimeHookKind() == RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION
          && intent.hasPreferredUnit()
          && supportsPhysicalValueHelper(numericTypeForIntent(intent));
    }

    /**
     * Any other erased type leaves a physical-value intent without a target, which makes the plan
     * unsupported.
     */
    private static boolean supportsPhysicalValueHelper(XL16UNumericType type) {
      return type == XL16UNumericType.INT
          || type == XL16UNumericType.LONG
          || type == XL16UNumericType.FLOAT
          || type == XL16UNumericType.DOUBLE;
    }

    private static String unsupportedReasonForIntent(RuntimeHookIntent intent,
                                                     String targetOwner,
                                                     String targetMethodName,
                                                     String targetDescriptor) {
      if (!intent.readyForAstOwnedRuntimeHookIntent()) {
        return "Runtime-hook intent is not ready for planning.";
      }
      if (intent.getRuntimeHookKind() == RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION
          && !intent.hasPreferredUnit()) {
        return "Physical value normalization requires a preferred unit.";
      }
      // A normalization intent without a preferred unit never reaches this check; the more
      // specific message above takes precedence.
      if (targetOwner == null || targetMethodName == null || targetDescriptor == null) {
        return "No XL 1.6U runtime helper target is available.";
      }
      return null;
    }

    /**
     * An explicit direction on the intent wins. Otherwise only normalization hooks default to
     * NORMALIZE_TO_CANONICAL, and every other kind, including range checks, gets null.
     */
    private static PhysicalValueDirection physicalValueDirectionForIntent(
        RuntimeHookIntent intent) {
      if (intent.hasPhysicalValueDirection()) {
        return intent.getPhysicalValueDirection();
      }
      return intent.getRuntimeHookKind() == RuntimeHookKind.PHYSICAL_VALUE_NORMALIZATION
          ? PhysicalValueDirection.NORMALIZE_TO_CANONICAL
          : null;
    }

    /**
     * Projection uses fromCanonicalFloat for FLOAT and fromCanonicalDouble for every other type,
     * INT and LONG included. Normalization uses the Exact variants for INT and LONG.
     */
    private static String physicalValueHelperMethod(
        XL16UNumericType type,
        PhysicalValueDirection physicalValueDirection) {
      if (physicalValueDirection == PhysicalValueDirection.PROJECT_FROM_CANONICAL) {
        return type == XL16UNumericType.FLOAT ? "fromCanonicalFloat" : "fromCanonicalDouble";
      }
      if (type == XL16UNumericType.INT) {
        return "toCanonicalIntExact";
      }
      if (type == XL16UNumericType.LONG) {
        return "toCanonicalLongExact";
      }
      return type == XL16UNumericType.FLOAT ? "toCanonicalFloat" : "toCanonicalDouble";
    }

    private static XL16UNumericType numericTypeForIntent(RuntimeHookIntent intent) {
      // A missing erased numeric type falls back to INT, so such an intent still gets an int
      // range-check helper and int keywords in its descriptor instead of a null target.
      XL16UNumericType type = intent.getErasedNumericType();
      return type != null ? type : XL16UNumericType.INT;
    }

    /** Returns the source AST-owned runtime-hook intent. */
    public RuntimeHookIntent getIntent() {
      return intent;
    }

    /** Returns the intent kind. */
    public IntentKind getIntentKind() {
      return intent.getIntentKind();
    }

    /** Returns the backend runtime-hook role kind. */
    public RuntimeHookKind getRuntimeHookKind() {
      return intent.getRuntimeHookKind();
    }

    /** Returns the plan identity derived from the intent identity. */
    public String getPlanId() {
      return planId;
    }

    /** Returns the target runtime helper owner, or {@code null} when unsupported. */
    public String getTargetOwner() {
      return targetOwner;
    }

    /** Returns the target runtime helper method name, or {@code null} when unsupported. */
    public String getTargetMethodName() {
      return targetMethodName;
    }

    /** Returns the target runtime helper descriptor, or {@code null} when unsupported. */
    public String getTargetDescriptor() {
      return targetDescriptor;
    }

    /** Returns the physical-value direction when this is a physical-value plan. */
    public PhysicalValueDirection getPhysicalValueDirection() {
      return physicalValueDirection;
    }

    /** Returns whether this plan maps to a canonical physical-value normalization helper. */
    public boolean isPhysicalValueNormalizationPlan() {
      return physicalValueDirection == PhysicalValueDirection.NORMALIZE_TO_CANONICAL;
    }

    /** Returns whether this plan maps to a canonical-to-symbol physical-value projection helper. */
    public boolean isPhysicalValueProjectionPlan() {
      return physicalValueDirection == PhysicalValueDirection.PROJECT_FROM_CANONICAL;
    }

    /** Returns the reason when no supported target is available, or {@code null}. */
    public String getUnsupportedReason() {
      return unsupportedReason;
    }

    /** Returns whether this plan has an unsupported reason. */
    public boolean hasUnsupportedReason() {
      return unsupportedReason != null;
    }

    /** Returns symbol metadata from the source intent. */
    public XL16USymbolMetadata getSymbolMetadata() {
      return intent.getSymbolMetadata();
    }

    /** Returns whether symbol metadata from the source intent is present. */
    public boolean hasSymbolMetadata() {
      return intent.hasSymbolMetadata();
    }

    /** Returns the erased numeric type from the source intent. */
    public XL16UNumericType getErasedNumericType() {
      return intent.getErasedNumericType();
    }

    /** Returns the physical type from the source intent. */
    public XL16UPhysicalType getPhysicalType() {
      return intent.getPhysicalType();
    }

    /** Returns whether a physical type from the source intent is present. */
    public boolean hasPhysicalType() {
      return intent.hasPhysicalType();
    }

    /** Returns the canonical physical dimension from the source intent. */
    public DimensionVector getCanonicalPhysicalType() {
      return intent.getCanonicalPhysicalType();
    }

    /** Returns the preferred unit from the source intent. */
    public XL16UUnit getPreferredUnit() {
      return intent.getPreferredUnit();
    }

    /** Returns whether a preferred unit from the source intent is present. */
    public boolean hasPreferredUnit() {
      return intent.hasPreferredUnit();
    }

    /** Returns the nominal alias name from the source intent. */
    public String getNominalAliasName() {
      return intent.getNominalAliasName();
    }

    /** Returns whether a nominal alias name from the source intent is present. */
    public boolean hasNominalAliasName() {
      return intent.hasNominalAliasName();
    }

    /** Returns the range from the source intent. */
    public XL16URangeInterval getRange() {
      return intent.getRange();
    }

    /** Returns whether a range is present from the source intent. */
    public boolean hasRange() {
      return intent.hasRange();
    }

    /** Returns whether this plan maps to a range-check helper. */
    public boolean isRangeCheckPlan() {
      return getIntentKind() == IntentKind.RANGE_CHECK;
    }

    /** Returns whether this plan maps to a physical-value helper. */
    public boolean isPhysicalValueCheckPlan() {
      return getIntentKind() == IntentKind.PHYSICAL_VALUE_CHECK;
    }

    /** Returns whether conversion still requires explicit physical narrowing policy. */
    public boolean requiresPhysicalNarrowingPolicy() {
      // Always false for every plan built here; no plan currently asks for a narrowing policy.
      return false;
    }

    /** Returns whether this plan is structurally ready for backend helper emission. */
    public boolean readyForAstOwnedRuntimeHookPlan() {
      return supportedPlan;
    }
  }
}
