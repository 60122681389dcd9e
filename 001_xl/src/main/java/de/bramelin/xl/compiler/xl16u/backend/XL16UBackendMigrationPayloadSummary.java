/*
 * Records seven kinds of lowering payload counts and their total, all fixed at construction. The
 * factory forwards to a constructor that checks each count in parameter order and rejects the
 * first negative one, then sums them once into the stored total. Each has-method tests one count,
 * or the total, for being above zero.
 */
package de.bramelin.xl.compiler.xl16u.backend;

/**
 * Count-only summary of the semantic payloads of backend lowering migration.
 */
public final class XL16UBackendMigrationPayloadSummary
{

  private final int loweringEntryCount;
  private final int rangedSymbolCount;
  private final int writeSiteCount;
  private final int expressionSiteCount;
  private final int callableSignatureCount;
  private final int symbolMetadataCount;
  private final int aliasDefinitionCount;
  /**
   * Computed once from the validated counts; for example, of(2, 0, 1, 0, 0, 0, 3) gives 6, with
   * hasPayload true and hasRangedSymbols false.
   */
  private final int totalPayloadCount;

  public static XL16UBackendMigrationPayloadSummary of(
      int loweringEntryCount,
      int rangedSymbolCount,
      int writeSiteCount,
      int expressionSiteCount,
      int callableSignatureCount,
      int symbolMetadataCount,
      int aliasDefinitionCount)
  {
    return new XL16UBackendMigrationPayloadSummary(
        loweringEntryCount,
        rangedSymbolCount,
        writeSiteCount,
        expressionSiteCount,
        callableSignatureCount,
        symbolMetadataCount,
        aliasDefinitionCount);
  }

  private XL16UBackendMigrationPayloadSummary(
      int loweringEntryCount,
      int rangedSymbolCount,
      int writeSiteCount,
      int expressionSiteCount,
      int callableSignatureCount,
      int symbolMetadataCount,
      int aliasDefinitionCount)
  {
    // Checks run in field order, so when several arguments are negative only the first in this
    // order is named in the exception.
    this.loweringEntryCount = nonNegative(
        loweringEntryCount, "loweringEntryCount");
    this.rangedSymbolCount = nonNegative(
        rangedSymbolCount, "rangedSymbolCount");
    this.writeSiteCount = nonNegative(writeSiteCount, "writeSiteCount");
    this.expressionSiteCount = nonNegative(
        expressionSiteCount, "expressionSiteCount");
    this.callableSignatureCount = nonNegative(
        callableSignatureCount, "callableSignatureCount");
    this.symbolMetadataCount = nonNegative(
        symbolMetadataCount, "symbolMetadataCount");
    this.aliasDefinitionCount = nonNegative(
        aliasDefinitionCount, "aliasDefinitionCount");
    this.totalPayloadCount = this.loweringEntryCount
        + this.rangedSymbolCount
        + this.writeSiteCount
        + this.expressionSiteCount
        + this.callableSignatureCount
        + this.symbolMetadataCount
        + this.aliasDefinitionCount;
  }

  /**
   * Returns the value unchanged when it is zero or more; otherwise throws IllegalArgumentException
   * whose message starts with the given name, such as "writeSiteCount must be non-negative" for
   * -1.
   */
  private static int nonNegative(int value, String name)
  {
    if (value < 0)
    {
      throw new IllegalArgumentException(name + " must be non-negative");
    }
    return value;
  }

  public int getLoweringEntryCount()
  {
    return this.loweringEntryCount;
  }

  public int getRangedSymbolCount()
  {
    return this.rangedSymbolCount;
  }

  public int getWriteSiteCount()
  {
    return this.writeSiteCount;
  }

  public int getExpressionSiteCount()
  {
    return this.expressionSiteCount;
  }

  public int getCallableSignatureCount()
  {
    return this.callableSignatureCount;
  }

  public int getSymbolMetadataCount()
  {
    return this.symbolMetadataCount;
  }

  public int getAliasDefinitionCount()
  {
    return this.aliasDefinitionCount;
  }

  public int getTotalPayloadCount()
  {
    return this.totalPayloadCount;
  }

  public boolean hasLowering()
  {
    return this.loweringEntryCount > 0;
  }

  public boolean hasRangedSymbols()
  {
    return this.rangedSymbolCount > 0;
  }

  public boolean hasWriteSites()
  {
    return this.writeSiteCount > 0;
  }

  public boolean hasExpressionSites()
  {
    return this.expressionSiteCount > 0;
  }

  public boolean hasCallableSignatures()
  {
    return this.callableSignatureCount > 0;
  }

  public boolean hasSymbolMetadata()
  {
    return this.symbolMetadataCount > 0;
  }

  public boolean hasAliasDefinitions()
  {
    return this.aliasDefinitionCount > 0;
  }

  /**
   * Since every count is non-negative, a positive total means that at least one of the other
   * has-methods also returns true.
   */
  public boolean hasPayload()
  {
    return this.totalPayloadCount > 0;
  }

}
