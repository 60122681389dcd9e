package de.bramelin.xl.compiler.xl16u.semantics;

import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Immutable invocation signature for one concrete XL16 overload.
 *
 * <p>The stored name is the language-facing true callable name. The separate
 * generated name is the backend-facing name, which defaults to the true
 * name.</p>
 */
public final class XL16UCallableSignature {

  /**
   * name and generatedName are stored trimmed and non-empty; returnContract may be null;
   * parameters is an unmodifiable copy without null entries.
   */
  private final String name;
  private final String generatedName;
  private final XL16UCallableKind kind;
  private final List<XL16USymbolMetadata> parameters;
  private final XL16UValueContract returnContract;

  public XL16UCallableSignature(
      String name,
      XL16UCallableKind kind,
      List<XL16USymbolMetadata> parameters,
      XL16UValueContract returnContract) {
    // The generated name defaults to the true name, so such a signature has no generated-name
    // override.
    this(name, name, kind, parameters, returnContract);
  }

  public XL16UCallableSignature(
      String name,
      String generatedName,
      XL16UCallableKind kind,
      List<XL16USymbolMetadata> parameters,
      XL16UValueContract returnContract) {
    if (!isPresent(name)) {
      throw new IllegalArgumentException("name must not be empty.");
    }
    // Because of trimming, " f" and "f" land in the same registry family and compare as the same
    // name.
    String trimmedName = name.trim();
    if (trimmedName.isEmpty()) {
      throw new IllegalArgumentException("name must not be empty.");
    }
    if (!isPresent(generatedName)) {
      throw new IllegalArgumentException("generatedName must not be empty.");
    }
    String trimmedGeneratedName = generatedName.trim();
    if (trimmedGeneratedName.isEmpty()) {
      throw new IllegalArgumentException("generatedName must not be empty.");
    }
    if (!isPresent(kind)) {
      throw new IllegalArgumentException("kind must not be null.");
    }
    this.name = trimmedName;
    this.generatedName = trimmedGeneratedName;
    this.kind = kind;
    this.parameters = snapshotParameters(parameters);
    this.returnContract = returnContract;
  }

  public String getName() {
    return name;
  }

  public XL16UCallableKind getKind() {
    return kind;
  }

  public String getGeneratedName() {
    return generatedName;
  }

  public List<XL16USymbolMetadata> getParameters() {
    return parameters;
  }

  public XL16UValueContract getReturnContract() {
    return returnContract;
  }

  public boolean hasReturnContract() {
    return isPresent(returnContract);
  }

  /**
   * This goes through full validation, so a blank name throws; passing the true name yields a
   * signature without an override.
   */
  public XL16UCallableSignature withGeneratedName(String newGeneratedName) {
    return new XL16UCallableSignature(name, newGeneratedName, kind, parameters, returnContract);
  }

  public boolean hasGeneratedNameOverride() {
    // Compares the trimmed values exactly, case included.
    return !name.equals(generatedName);
  }

  /**
   * Reports whether any parameter or the return contract carries physical
   * metadata.
   *
   * <p>The registry uses this to distinguish physical overload families from
   * those that are resolved by plain carriers alone.</p>
   */
  public boolean hasPhysicalMetadata() {
    for (XL16USymbolMetadata parameter : parameters) {
      if (parameter.hasPhysicalType()) {
        return true;
      }
    }
    // A null return contract contributes nothing; an array counts as physical when its innermost
    // element contract is physical.
    return hasReturnContract()
        && (returnContract.isPhysical()
            || (returnContract.isArray()
                && returnContract.getInnermostElementContract().isPhysical()));
  }

  /**
   * Reports whether this signature shares one erased executable signature with
   * another callable.
   *
   * <p>Callable kind, name, parameter count and erased numeric parameter types
   * must match exactly. Declared return contracts and physical parameter
   * metadata do not participate in this check.</p>
   */
  public boolean hasSameErasedSignatureAs(XL16UCallableSignature other) {
    int parameterCount = parameters.size();

    if (!isPresent(other)
        || kind != other.kind
        || !name.equals(other.name)
        || parameterCount != other.parameters.size()) {
      return false;
    }

    for (int i = 0; i < parameterCount; i++) {
      XL16USymbolMetadata left = parameters.get(i);
      XL16USymbolMetadata right = other.parameters.get(i);
      if (!sameErasedParameter(left, right)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns whether one callable matches another under XL16's full overload
   * identity: same erased signature, and the same parameter identities up to
   * erased carrier plus physical type.
   */
  public boolean hasSameOverloadIdentityAs(XL16UCallableSignature other) {
    // The erased check already covers kind, name and arity; the loop below adds physical identity
    // per parameter.
    if (!hasSameErasedSignatureAs(other)) {
      return false;
    }

    int parameterCount = parameters.size();
    for (int i = 0; i < parameterCount; i++) {
      XL16USymbolMetadata left = parameters.get(i);
      XL16USymbolMetadata right = other.parameters.get(i);
      if (!sameOverloadParameter(left, right)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Reports whether two signatures repeat the same parameter names in the same
   * order.
   */
  public boolean hasSameParameterNamesAs(XL16UCallableSignature other) {
    int parameterCount = parameters.size();
    // Neither name nor kind is compared here; callers combine this with the identity checks.
    if (!isPresent(other) || parameterCount != other.parameters.size()) {
      return false;
    }

    for (int i = 0; i < parameterCount; i++) {
      XL16USymbolMetadata left = parameters.get(i);
      XL16USymbolMetadata right = other.parameters.get(i);
      if (!sameParameterName(left, right)) {
        return false;
      }
    }
    return true;
  }

  /** Compares the erased numeric carriers of two parameters. */
  private static boolean sameErasedParameter(
      XL16USymbolMetadata left, XL16USymbolMetadata right) {
    if (left == right) {
      return true;
    }
    if (!isPresent(left) || !isPresent(right)) {
      return false;
    }
    return left.getErasedNumericType() == right.getErasedNumericType();
  }

  private static boolean sameParameterName(
      XL16USymbolMetadata left, XL16USymbolMetadata right) {
    // Two parameters without symbol names count as equally named.
    return Objects.equals(symbolNameOf(left), symbolNameOf(right));
  }

  /**
   * Compares the full overload identity for one parameter.
   *
   * <p>This is stricter than erased-signature compatibility: it also compares
   * the physical type identity, so that physical overloads such as
   * {@code Length} versus {@code Time} remain distinguishable.</p>
   */
  private static boolean sameOverloadParameter(
      XL16USymbolMetadata left, XL16USymbolMetadata right) {
    if (left == right) {
      return true;
    }
    if (!isPresent(left) || !isPresent(right)) {
      return false;
    }
    if (!sameErasedParameter(left, right)) {
      return false;
    }
    // Two plain parameters, both without a physical type, are identical here.
    return samePhysicalIdentity(left.getPhysicalType(), right.getPhysicalType());
  }

  /**
   * This mirrors the registry's comparison; keep the two in step, or overload scoring and
   * declaration lookup would disagree on which physical types match.
   */
  private static boolean samePhysicalIdentity(XL16UPhysicalType left, XL16UPhysicalType right) {
    if (left == right) {
      return true;
    }
    if (!isPresent(left) || !isPresent(right)) {
      return false;
    }
    return left.getCanonicalDimensionVector().equals(right.getCanonicalDimensionVector())
        && Objects.equals(left.getSemanticTypeName(), right.getSemanticTypeName())
        && Objects.equals(left.getNominalAliasName(), right.getNominalAliasName());
  }

  private static List<XL16USymbolMetadata> snapshotParameters(List<XL16USymbolMetadata> parameters) {
    // Copy before checking, so the caller's list cannot change the snapshot afterwards; a null
    // list becomes empty.
    ArrayList<XL16USymbolMetadata> snapshot =
        new ArrayList<XL16USymbolMetadata>(parametersOrEmpty(parameters));
    for (XL16USymbolMetadata parameter : snapshot) {
      if (!isPresent(parameter)) {
        throw new IllegalArgumentException("parameters must not contain null entries.");
      }
    }
    return Collections.unmodifiableList(snapshot);
  }

  private static String symbolNameOf(XL16USymbolMetadata parameter) {
    if (!isPresent(parameter)) {
      return null;
    }
    return parameter.getSymbolName();
  }

  private static List<XL16USymbolMetadata> parametersOrEmpty(List<XL16USymbolMetadata> parameters) {
    if (!isPresent(parameters)) {
      return Collections.emptyList();
    }
    return parameters;
  }

  private static boolean isPresent(Object value) {
    return value != null;
  }
}
