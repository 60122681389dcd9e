/*
 * Keeps user-defined callables in two insertion-ordered maps. One map goes from a true name to its
 * overload family in definition order. The other maps each generated backend name to one
 * signature. define appends to a family and indexes the generated name, and replace swaps one
 * overload in place. resolveInvocation filters a family to arity-matching FUNCTION overloads,
 * scores each argument against its parameter and selects the unique lowest score, reporting ties
 * as ambiguous. generatedNameFor builds backend names from the true name, one identity fragment
 * per parameter and an optional ordinal suffix.
 */
package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Deterministic registry for user-defined XL16 callables.
 *
 * <p>The registry keeps overloads under their true name, also indexes them by
 * their generated name, and resolves invocations against a whole overload
 * family.</p>
 */
public final class XL16UCallableRegistry {

  /** The concrete outcome of local invocation resolution. */
  public static final class InvocationResolution {

    /**
     * Every overload registered under the name at resolution time, of any kind, as an unmodifiable
     * snapshot.
     */
    private final List<XL16UCallableSignature> family;
    /**
     * Overloads that passed the kind, arity and per-parameter checks, kept in family order.
     */
    private final List<XL16UCallableSignature> viableCandidates;
    /**
     * Null when nothing is viable or when the lowest score is shared by two or more candidates.
     */
    private final XL16UCallableSignature selected;
    private final boolean ambiguous;
    /**
     * Set as soon as an argument without a contract is scored against any candidate, even a
     * candidate that a later parameter rejects.
     */
    private final boolean unresolvedArgument;
    /**
     * True only for families of two or more where some member has a generated-name override or
     * physical metadata.
     */
    private final boolean requiresDedicatedResolution;

    private InvocationResolution(
        List<XL16UCallableSignature> family,
        List<XL16UCallableSignature> viableCandidates,
        XL16UCallableSignature selected,
        boolean ambiguous,
        boolean unresolvedArgument,
        boolean requiresDedicatedResolution) {
      // Copied here so that later define or replace calls on the registry never change a
      // resolution already handed out.
      this.family = immutableList(new ArrayList<XL16UCallableSignature>(family));
      this.viableCandidates = immutableList(new ArrayList<XL16UCallableSignature>(viableCandidates));
      this.selected = selected;
      this.ambiguous = ambiguous;
      this.unresolvedArgument = unresolvedArgument;
      this.requiresDedicatedResolution = requiresDedicatedResolution;
    }

    public List<XL16UCallableSignature> getFamily() {
      return family;
    }

    public List<XL16UCallableSignature> getViableCandidates() {
      return viableCandidates;
    }

    public XL16UCallableSignature getSelected() {
      return selected;
    }

    public boolean hasSelected() {
      return isPresent(selected);
    }

    public boolean isAmbiguous() {
      return ambiguous;
    }

    public boolean hasUnresolvedArgument() {
      return unresolvedArgument;
    }

    public boolean requiresDedicatedResolution() {
      return requiresDedicatedResolution;
    }

    /**
     * Checks the whole family, not just the selected overload, so a single overridden sibling
     * makes this true.
     */
    public boolean hasGeneratedNameOverride() {
      for (XL16UCallableSignature signature : family) {
        if (signature.hasGeneratedNameOverride()) {
          return true;
        }
      }
      return false;
    }
  }

  /** Argument-contract entry for overload resolution. */
  public static final class InvocationArgument {

    private final XL16UValueContract contract;
    private final boolean plainForeignNumeric;

    /**
     * An argument has three shapes: a contract, no contract (unresolved), or a foreign numeric
     * hint without a contract. A contract together with the hint is refused.
     */
    private InvocationArgument(XL16UValueContract contract, boolean plainForeignNumeric) {
      if (isPresent(contract) && plainForeignNumeric) {
        throw new IllegalArgumentException(
            "plain foreign numeric hints must not carry contracts.");
      }
      this.contract = contract;
      this.plainForeignNumeric = plainForeignNumeric;
    }

    public static InvocationArgument resolved(XL16UValueContract contract) {
      return new InvocationArgument(contract, false);
    }

    /**
     * Scores 10 against any parameter and marks the resolution as having an unresolved argument.
     */
    public static InvocationArgument unresolved() {
      return new InvocationArgument(null, false);
    }

    /**
     * Scores 6 against plain parameters, lower than an unresolved argument, and makes any physical
     * parameter non-viable.
     */
    public static InvocationArgument plainForeignNumeric() {
      return new InvocationArgument(null, true);
    }

    public XL16UValueContract getContract() {
      return contract;
    }

    public boolean hasContract() {
      return isPresent(contract);
    }

    public boolean isPlainForeignNumeric() {
      return plainForeignNumeric;
    }
  }

  /**
   * When ambiguous is true, selected is always null.
   */
  private static final class SelectionResult {

    private final XL16UCallableSignature selected;
    private final boolean ambiguous;

    private SelectionResult(XL16UCallableSignature selected, boolean ambiguous) {
      this.selected = selected;
      this.ambiguous = ambiguous;
    }

    private XL16UCallableSignature getSelected() {
      return selected;
    }

    private boolean isAmbiguous() {
      return ambiguous;
    }
  }

  /**
   * Name keys keep first-definition order, and each list keeps definition order; names(), values()
   * and the first-match search in findDeclaredCallable all follow this order.
   */
  private final Map<String, List<XL16UCallableSignature>> byName;
  /**
   * Holds one signature per generated name; defining a second signature with an equal generated
   * name overwrites the entry, while both stay in their family.
   */
  private final Map<String, XL16UCallableSignature> byGeneratedName;

  public XL16UCallableRegistry() {
    this.byName = new LinkedHashMap<String, List<XL16UCallableSignature>>();
    this.byGeneratedName = new LinkedHashMap<String, XL16UCallableSignature>();
  }

  /**
   * No duplicate check is made: an identical overload is appended again to its family.
   */
  public XL16UCallableSignature define(XL16UCallableSignature signature) {
    signature = requireSignature(signature, "signature");
    List<XL16UCallableSignature> family = familyForDefinition(signature.getName());
    family.add(signature);
    byGeneratedName.put(signature.getGeneratedName(), signature);
    return signature;
  }

  /**
   * Compatibility accessor for the one-overload-per-name registry shape.
   *
   * <p>Returns the only signature registered under {@code name}, or
   * {@code null} when there is none or more than one. New semantic code should
   * prefer {@link #getAll(String)}.</p>
   */
  public XL16UCallableSignature get(String name) {
    List<XL16UCallableSignature> family = byName.get(name);
    // Yields null both for an unknown name and for a family of two or more.
    return singleSignatureFrom(family);
  }

  public List<XL16UCallableSignature> getAll(String name) {
    List<XL16UCallableSignature> family = byName.get(name);
    if (!isPresent(family)) {
      return Collections.emptyList();
    }
    // A copy, so callers cannot modify the family and do not see later definitions.
    return immutableList(family);
  }

  public boolean containsName(String name) {
    return !getAll(name).isEmpty();
  }

  public Collection<String> names() {
    // An unmodifiable view of the live key set, so names defined later do appear in it.
    return Collections.unmodifiableSet(byName.keySet());
  }

  /**
   * Creates and stores an empty family the first time a name is defined.
   */
  private List<XL16UCallableSignature> familyForDefinition(String name) {
    List<XL16UCallableSignature> family = byName.get(name);
    if (isPresent(family)) {
      return family;
    }

    family = new ArrayList<XL16UCallableSignature>();
    byName.put(name, family);
    return family;
  }

  private static XL16UCallableSignature singleSignatureFrom(List<XL16UCallableSignature> family) {
    if (!isSingleSignatureFamily(family)) {
      return null;
    }
    return family.get(0);
  }

  /**
   * Replaces the concrete overload identified by {@code original}.
   *
   * <p>This keeps any generated-name override on the replacement intact while
   * updating the generated-name index for the local overload.</p>
   */
  public void replace(XL16UCallableSignature original, XL16UCallableSignature replacement) {
    original = requireSignature(original, "original");
    replacement = requireSignature(replacement, "replacement");

    // The family is found through the original's name; the replacement goes into that same list
    // position.
    List<XL16UCallableSignature> family = byName.get(original.getName());
    if (!isPresent(family)) {
      // Does nothing when the original's name was never defined.
      return;
    }

    // XL16UCallableSignature defines no equals, so indexOf finds the original by reference; an
    // equal-looking but distinct instance is not replaced.
    int index = family.indexOf(original);
    if (index >= 0) {
      family.set(index, replacement);
      // Removing before putting matters when both generated names are equal: the put then restores
      // the entry for the replacement instead of being undone.
      byGeneratedName.remove(original.getGeneratedName());
      byGeneratedName.put(replacement.getGeneratedName(), replacement);
    }
  }

  public XL16UCallableSignature findByGeneratedName(String generatedName) {
    // A null generated name returns null rather than reaching the map.
    if (!isPresent(generatedName)) {
      return null;
    }
    return byGeneratedName.get(generatedName);
  }

  public boolean containsGeneratedName(String generatedName) {
    return isPresent(findByGeneratedName(generatedName));
  }

  /**
   * Returns the registered declaration with the same kind, the exact overload
   * identity (including physical parameter identity) and the same parameter
   * names as {@code prototype}.
   */
  public XL16UCallableSignature findDeclaredCallable(XL16UCallableSignature prototype) {
    if (!isPresent(prototype)) {
      return null;
    }

    // Returns the first match in definition order; parameter names must match as well as identity,
    // so a renamed-parameter redeclaration is not found.
    for (XL16UCallableSignature candidate : getAll(prototype.getName())) {
      if (candidate.getKind() == prototype.getKind()
          && candidate.hasSameOverloadIdentityAs(prototype)
          && candidate.hasSameParameterNamesAs(prototype)) {
        return candidate;
      }
    }
    return null;
  }

  /**
   * Selects the viable invocation overload for the known local argument
   * contracts while keeping the whole declared family visible.
   *
   * <p>When more than one viable overload ties on the same score, the
   * result is reported as ambiguous instead of silently preferring earlier
   * source order.</p>
   */
  public InvocationResolution resolveInvocation(String name, XL16UValueContract... arguments) {
    // A null varargs array counts as zero arguments. A null element becomes resolved(null), which
    // has no contract and is scored as unresolved.
    InvocationArgument[] invocationArguments = new InvocationArgument[argumentCount(arguments)];
    for (int i = 0; i < invocationArguments.length; i++) {
      invocationArguments[i] = InvocationArgument.resolved(arguments[i]);
    }
    return resolveInvocation(name, invocationArguments);
  }

  /**
   * Selects the viable invocation overload for partially known local arguments.
   *
   * <p>Arguments without a contract are scored as unresolved and flagged in the
   * result; plain foreign numeric hints never match physical parameters.</p>
   */
  public InvocationResolution resolveInvocation(String name, InvocationArgument... arguments) {
    int invocationArgumentCount = argumentCount(arguments);
    List<XL16UCallableSignature> family = getAll(name);
    // An unknown name gives an empty resolution with no candidates and every flag false.
    if (family.isEmpty()) {
      return emptyResolution(family);
    }

    List<XL16UCallableSignature> viable = new ArrayList<XL16UCallableSignature>();
    List<Integer> scores = new ArrayList<Integer>();
    boolean unresolvedArgument = false;

    for (XL16UCallableSignature candidate : family) {
      List<XL16USymbolMetadata> parameters = candidate.getParameters();
      // Non-FUNCTION overloads and overloads of a different arity are skipped but stay visible in
      // the family.
      if (candidate.getKind() != XL16UCallableKind.FUNCTION
          || parameters.size() != invocationArgumentCount) {
        continue;
      }

      boolean matches = true;
      int score = 0;
      int parameterCount = parameters.size();
      for (int i = 0; i < parameterCount; i++) {
        InvocationArgument invocationArgument = argumentAt(arguments, i);
        XL16UValueContract argument = contractOf(invocationArgument);
        XL16UValueContract parameter = parameters.get(i).toValueContract();

        // No contract: either a foreign numeric hint or a plain unresolved argument; neither goes
        // through the semantic check.
        if (!isPresent(argument)) {
          if (isPresent(invocationArgument) && invocationArgument.isPlainForeignNumeric()) {
            if (parameter.isPhysical()) {
              matches = false;
              break;
            }
            unresolvedArgument = true;
            score += 6;
            continue;
          }

          // Example: plain parameters with arguments (foreign hint, unresolved) score 6 + 10 = 16.
          unresolvedArgument = true;
          score += 10;
          continue;
        }

        try {
          // An incompatible argument throws XL16USemanticViolation, which is caught here only to
          // drop this candidate.
          XL16USemanticRules.checkParameter(parameter, argument);
        } catch (XL16USemanticViolation ignored) {
          matches = false;
          break;
        }
        // Lower is closer; scores add up across parameters.
        score += parameterDistance(parameter, argument);
      }

      if (!matches) {
        continue;
      }

      viable.add(candidate);
      scores.add(Integer.valueOf(score));
    }

    SelectionResult selection = selectBestCandidate(viable, scores);
    XL16UCallableSignature selected = selection.getSelected();
    boolean ambiguous = selection.isAmbiguous();

    // Computed over the whole family, not just the viable candidates.
    boolean requiresDedicatedResolution = familyRequiresDedicatedResolution(family);
    return new InvocationResolution(
        family, viable, selected, ambiguous, unresolvedArgument, requiresDedicatedResolution);
  }

  /**
   * Flattened in name-insertion order, then definition order within each family, as an
   * unmodifiable copy.
   */
  public Collection<XL16UCallableSignature> values() {
    ArrayList<XL16UCallableSignature> flat = new ArrayList<XL16UCallableSignature>();
    for (List<XL16UCallableSignature> family : byName.values()) {
      flat.addAll(family);
    }
    return immutableCollection(flat);
  }

  public boolean isEmpty() {
    return byName.isEmpty();
  }

  /**
   * Suggests a stable generated backend name for a callable defined at one
   * collision-family index.
   *
   * <p>Every generated name carries a per-parameter identity fragment; overloads
   * after the first additionally receive an ordinal suffix.</p>
   */
  public static String generatedNameFor(XL16UCallableSignature signature, int indexInCollisionFamily) {
    StringBuilder mangled = new StringBuilder();
    // Example: name f with one plain parameter whose keyword is k gives f$xl16u$k$plain at index
    // 0.
    mangled.append(signature.getName()).append("$xl16u$");
    mangled.append(parameterIdentityFragment(signature));

    // Index 1 appends $2, so the suffix is one-based; index 0 and negative indexes add nothing.
    if (indexInCollisionFamily > 0) {
      mangled.append('$').append(indexInCollisionFamily + 1);
    }
    return mangled.toString();
  }

  private static boolean familyRequiresDedicatedResolution(
      List<XL16UCallableSignature> family) {
    // A single overload never needs dedicated resolution, whatever its metadata.
    if (family.size() <= 1) {
      return false;
    }
    for (XL16UCallableSignature signature : family) {
      if (signature.hasGeneratedNameOverride() || signature.hasPhysicalMetadata()) {
        return true;
      }
    }
    return false;
  }

  private static InvocationResolution emptyResolution(
      List<XL16UCallableSignature> family) {
    return new InvocationResolution(
        family, Collections.<XL16UCallableSignature>emptyList(), null, false, false, false);
  }

  public static InvocationResolution emptyInvocationResolution() {
    return emptyResolution(Collections.<XL16UCallableSignature>emptyList());
  }

  private static SelectionResult selectBestCandidate(
      List<XL16UCallableSignature> viable, List<Integer> scores) {
    XL16UCallableSignature selected = null;
    boolean ambiguous = false;

    // With no viable candidates the result is neither selected nor ambiguous.
    if (!viable.isEmpty()) {
      int bestScore = bestScore(scores);

      // Example: scores [3, 1, 1] give best 1; the second candidate is chosen, then the third also
      // scores 1, so the result becomes ambiguous with nothing selected.
      for (int i = 0; i < viable.size(); i++) {
        if (scores.get(i).intValue() != bestScore) {
          continue;
        }
        if (isPresent(selected)) {
          ambiguous = true;
          selected = null;
          break;
        }
        selected = viable.get(i);
      }
    }

    return new SelectionResult(selected, ambiguous);
  }

  private static int bestScore(List<Integer> scores) {
    // Starts at Integer.MAX_VALUE; it is only called with a non-empty list, so a real score always
    // replaces it.
    int bestScore = Integer.MAX_VALUE;
    for (Integer score : scores) {
      bestScore = Math.min(bestScore, score.intValue());
    }
    return bestScore;
  }

  /**
   * Scores how far an argument is from a parameter; lower is closer.
   *
   * <p>A differing numeric type adds one, a differing physical identity adds
   * two; arrays score zero only when the contracts are equal.</p>
   */
  private static int parameterDistance(XL16UValueContract parameter, XL16UValueContract argument) {
    if (!isPresent(parameter) || !isPresent(argument)) {
      // A missing side scores 10, the same as an unresolved argument.
      return 10;
    }

    if (parameter.isArray() || argument.isArray()) {
      // Arrays compare by contract equality only: 0 when equal, otherwise 2, with no numeric or
      // physical breakdown.
      return parameter.equals(argument) ? 0 : 2;
    }

    int distance = 0;
    // Example: a different numeric type plus a different physical identity scores 1 + 2 = 3.
    if (parameter.getNumericType() != argument.getNumericType()) {
      distance++;
    }

    // When neither side is physical, only the numeric difference counts.
    if (!parameter.isPhysical() && !argument.isPhysical()) {
      return distance;
    }

    if (samePhysicalIdentity(parameter.getPhysicalType(), argument.getPhysicalType())) {
      return distance;
    }
    return distance + 2;
  }

  private static int argumentCount(Object[] arguments) {
    if (!isPresent(arguments)) {
      return 0;
    }
    return arguments.length;
  }

  private static InvocationArgument argumentAt(
      InvocationArgument[] arguments, int index) {
    if (!isPresent(arguments)) {
      return null;
    }
    // Only reached with index below the array length, because the candidate's parameter count
    // equals the argument count.
    return arguments[index];
  }

  private static XL16UValueContract contractOf(InvocationArgument argument) {
    if (!isPresent(argument) || !argument.hasContract()) {
      return null;
    }
    return argument.getContract();
  }

  /**
   * Builds stable per-parameter identity fragments for generated names.
   *
   * <p>Each fragment is the erased numeric keyword plus a marker for plain
   * parameters or, for physical ones, the nominal alias name, else the semantic
   * type name, else the canonical dimension vector.</p>
   */
  private static String parameterIdentityFragment(XL16UCallableSignature signature) {
    ArrayList<String> fragments = new ArrayList<String>();
    for (XL16USymbolMetadata parameter : signature.getParameters()) {
      StringBuilder fragment = new StringBuilder();
      fragment.append(parameterTypeKeyword(parameter));
      XL16UPhysicalType type = physicalTypeOf(parameter);
      if (!isPresent(type)) {
        // Example: a plain parameter with keyword k gives the fragment k$plain.
        fragment.append("$plain");
      } else if (type.hasNominalAliasName()) {
        fragment.append("$alias$").append(sanitizeFragment(type.getNominalAliasName()));
      } else if (type.hasSemanticTypeName()) {
        fragment.append("$semantic$").append(sanitizeFragment(type.getSemanticTypeName()));
      } else {
        fragment.append("$dim$").append(
            sanitizeFragment(type.getCanonicalDimensionVector().toString()));
      }
      fragments.add(fragment.toString());
    }
    if (fragments.isEmpty()) {
      // A parameterless signature uses void, so f becomes f$xl16u$void.
      return "void";
    }
    return joinGeneratedNameFragments(fragments);
  }

  /**
   * Fragments are joined with $, the same separator used inside them.
   */
  private static String joinGeneratedNameFragments(List<String> fragments) {
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < fragments.size(); i++) {
      if (i > 0) {
        out.append('$');
      }
      out.append(fragments.get(i));
    }
    return out.toString();
  }

  private static String parameterTypeKeyword(XL16USymbolMetadata parameter) {
    if (!isPresent(parameter)) {
      return "unknown";
    }
    return parameter.getErasedNumericType().getKeyword();
  }

  private static XL16UPhysicalType physicalTypeOf(XL16USymbolMetadata parameter) {
    if (!isPresent(parameter) || !parameter.hasPhysicalType()) {
      return null;
    }
    return parameter.getPhysicalType();
  }

  private static String sanitizeFragment(String value) {
    // A null name or vector text becomes unknown.
    if (!isPresent(value)) {
      return "unknown";
    }

    // Example: a name written m/s becomes m_s, so its characters cannot add $ separators to the
    // generated name.
    StringBuilder sanitized = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      sanitized.append(sanitizeFragmentChar(c));
    }
    return sanitized.toString();
  }

  private static char sanitizeFragmentChar(char c) {
    // Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII.
    if (Character.isLetterOrDigit(c)) {
      return c;
    }
    return '_';
  }

  private static boolean samePhysicalIdentity(XL16UPhysicalType left, XL16UPhysicalType right) {
    // The same instance, including both null, counts as the same identity.
    if (left == right) {
      return true;
    }
    if (!isPresent(left) || !isPresent(right)) {
      return false;
    }

    // Equal dimension vectors are not enough: the semantic type name and nominal alias name must
    // also match, with null matching only null.
    if (!left.getCanonicalDimensionVector().equals(right.getCanonicalDimensionVector())) {
      return false;
    }

    return Objects.equals(left.getSemanticTypeName(), right.getSemanticTypeName())
        && Objects.equals(left.getNominalAliasName(), right.getNominalAliasName());
  }

  private static XL16UCallableSignature requireSignature(
      XL16UCallableSignature signature, String label) {
    // Fails fast on null so that define and replace never store or look up a null signature.
    if (!isPresent(signature)) {
      throw new IllegalArgumentException(label + " must not be null.");
    }
    return signature;
  }

  private static boolean isSingleSignatureFamily(List<XL16UCallableSignature> family) {
    return isPresent(family) && family.size() == 1;
  }

  private static <T> List<T> immutableList(List<T> values) {
    // Copies before wrapping, so the returned list is detached from the registry's mutable lists.
    return Collections.unmodifiableList(new ArrayList<T>(values));
  }

  private static <T> Collection<T> immutableCollection(Collection<T> values) {
    return Collections.unmodifiableCollection(new ArrayList<T>(values));
  }

  /** Null-safe presence check for registry validation and lookup. */
  private static boolean isPresent(Object value) {
    return value != null;
  }
}
