/*
 * Sorts XL16U-prefixed Java file names into scaffold roles by matching case-sensitive suffixes and
 * substrings of the name without its .java extension. classifyFileName tries the stable-boundary
 * test first, then the pass-through test, then the state-bearing test, and the first hit wins.
 * isScaffoldFileName is true for any role other than NON_SCAFFOLD.
 */
package de.bramelin.xl.compiler.xl16u;

final class XL16UScaffoldClassification {
  enum Role {
    STABLE_BOUNDARY,
    STATE_BEARING_STAGE,
    REMOVABLE_PASS_THROUGH,
    NON_SCAFFOLD
  }

  private XL16UScaffoldClassification() {}

  static Role classifyFileName(String fileName) {
    // A null name, a missing XL16U prefix or a missing .java suffix each yield NON_SCAFFOLD before
    // any suffix test runs.
    if (fileName == null
      || !fileName.startsWith("XL16U")
      || !fileName.endsWith(".java")) {
      return Role.NON_SCAFFOLD;
    }

    String name = fileName.substring(0, fileName.length() - ".java".length());
    // This test runs first, so XL16UAdapterStage counts as a stable boundary even though it holds
    // retired vocabulary.
    if (isStableBoundary(name)) {
      return Role.STABLE_BOUNDARY;
    }
    // This test must run before the state-bearing test, whose bare Result suffix would otherwise
    // claim names such as XL16UFooStageOutputResult.
    if (isRemovablePassThrough(name)) {
      return Role.REMOVABLE_PASS_THROUGH;
    }
    if (isStateBearingStage(name)) {
      return Role.STATE_BEARING_STAGE;
    }
    return Role.NON_SCAFFOLD;
  }

  static boolean isScaffoldFileName(String fileName) {
    return classifyFileName(fileName) != Role.NON_SCAFFOLD;
  }

  private static boolean isStableBoundary(String name) {
    return name.endsWith("Handoff")
      || name.endsWith("Stage")
      || name.endsWith("Records")
      || name.endsWith("Descriptor");
  }

  private static boolean isRemovablePassThrough(String name) {
    return containsRetiredVocabulary(name)
      || name.endsWith("HandoffCompletionResult")
      || name.endsWith("StageOutputResult")
      || name.endsWith("StageFinalizationResult")
      || name.endsWith("BackendFinalizationResult")
      || name.endsWith("InvocationBindingResult");
  }

  private static boolean isStateBearingStage(String name) {
    return name.endsWith("RuntimeRouteResult")
      || name.endsWith("RouteResult")
      || name.endsWith("TargetResult")
      || name.endsWith("Plan")
      || name.endsWith("Request")
      || name.endsWith("Work")
      || name.endsWith("Batch")
      || name.endsWith("Gate")
      || name.endsWith("Route")
      || name.endsWith("Index")
      || name.endsWith("Summary")
      || name.endsWith("Readiness")
      || name.endsWith("Result");
  }

  private static boolean containsRetiredVocabulary(String name) {
    return name.contains("Adapter")
      || name.contains("HandoffView")
      || name.contains("TailLevel")
      || name.contains("Switch")
      || name.endsWith("View");
  }
}
