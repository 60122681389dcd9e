/*
 * Turns XL 1.6U source text into a parse result by running the generated ANTLR lexer and parser
 * and then walking the finished tree once. Lexed tokens are fully buffered, SHR and URSHIFT tokens
 * that close nested type argument lists are split into single '>' tokens, and the rebuilt stream
 * is parsed. Lexer errors, parser errors and the walker's own semantic checks all append to one
 * shared diagnostic list, so a problem of any of these kinds makes the result unsuccessful. During
 * the walk SummaryListener fills offset-range lists, symbol, callable and alias registries, typed
 * AST nodes and query expression records. Only after the walk are these snapshotted into
 * ParseResult and its value types.
 */
package de.bramelin.xl.compiler.xl16u.antlr;

import de.bramelin.xl.compiler.xl16u.XL16UAggregateQueryExecutionPlan;
import de.bramelin.xl.compiler.xl16u.XL16UDirectAggregateEmitterPlan;
import de.bramelin.xl.compiler.xl16u.XL16UFrontendRouteGate;
import de.bramelin.xl.compiler.xl16u.XL16UNumericType;
import de.bramelin.xl.compiler.xl16u.XL16UParserDiagnosticContract;
import de.bramelin.xl.compiler.xl16u.XL16UParserDiagnosticContract.ParserDiagnostic;
import de.bramelin.xl.compiler.xl16u.XL16UParserDiagnosticContract.ParserToken;
import de.bramelin.xl.compiler.xl16u.XL16UParserDiagnosticContract.RecoveryAction;
import de.bramelin.xl.compiler.xl16u.XL16UParserDiagnosticContract.RelatedSpan;
import de.bramelin.xl.compiler.xl16u.XL16UParserIntegrationSeam;
import de.bramelin.xl.compiler.xl16u.XL16UQueryExpressionIr;
import de.bramelin.xl.compiler.xl16u.XL16UQueryIr;
import de.bramelin.xl.compiler.xl16u.XL16UQueryPatternElementIr;
import de.bramelin.xl.compiler.xl16u.XL16UTypedAst;
import de.bramelin.xl.compiler.xl16u.XL16UTypedAstDetail;
import de.bramelin.xl.compiler.xl16u.XL16UTypedAstNode;
import de.bramelin.xl.compiler.xl16u.XL16UTypedAstSemanticOwners;
import de.bramelin.xl.compiler.xl16u.antlr.generated.XL16UBaseListener;
import de.bramelin.xl.compiler.xl16u.antlr.generated.XL16ULexer;
import de.bramelin.xl.compiler.xl16u.antlr.generated.XL16UParser;
import de.bramelin.xl.compiler.xl16u.ranges.XL16UOffsetRange;
import de.bramelin.xl.compiler.xl16u.ranges.XL16URangeInterval;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasDefinition;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UAliasRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UBuiltInAliases;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableKind;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableRegistry;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UCallableSignature;
import de.bramelin.xl.compiler.xl16u.semantics.XL16USemanticViolation;
import de.bramelin.xl.compiler.xl16u.semantics.XL16UValueContract;
import de.bramelin.xl.compiler.xl16u.types.DimensionVector;
import de.bramelin.xl.compiler.xl16u.types.XL16UBuiltInPhysicalTypes;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalType;
import de.bramelin.xl.compiler.xl16u.types.XL16UPhysicalTypeRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadata;
import de.bramelin.xl.compiler.xl16u.types.XL16USymbolMetadataRegistry;
import de.bramelin.xl.compiler.xl16u.types.XL16UUnit;
import de.bramelin.xl.compiler.xl16u.units.XL16UParsedUnitExpression;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitExpressionParser;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseContext;
import de.bramelin.xl.compiler.xl16u.units.XL16UUnitParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ListTokenSource;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * The facade holds no fields. Each parse call builds its own lexer, parser, listeners and
 * collections, so no per-parse state carries over from one call to the next.
 */
public final class XL16UAntlrParserFacade {
    /**
     * Gate-checked variant: it throws before any lexing unless the route gate is non-null and
     * reports the ANTLR route. It then delegates to the ungated overload with the same source.
     */
    public ParseResult parseCompilationUnit(String source, XL16UFrontendRouteGate routeGate) {
        requireAntlrRoute(routeGate);
        return parseCompilationUnit(source);
    }

    /**
     * Runs the whole pipeline for one source string. A null source throws NullPointerException. An
     * empty string is lexed and parsed normally and yields whatever diagnostics the grammar
     * produces for it.
     */
    public ParseResult parseCompilationUnit(String source) {
        requireSource(source);
        List<ParserDiagnostic> diagnostics = new ArrayList<ParserDiagnostic>();
        XL16ULexer lexer = new XL16ULexer(CharStreams.fromString(source));
        // Removing the default listeners keeps ANTLR from printing errors to the console, so
        // errors reach the caller only through the shared diagnostics list. Because fill() below
        // drives the lexer to EOF before parsing begins, every lexer diagnostic is appended before
        // any parser diagnostic.
        lexer.removeErrorListeners();
        lexer.addErrorListener(new DiagnosticListener(source, diagnostics));

        // The lexer's output is buffered in full so the splitter can look backwards and ahead
        // across the whole token list, including tokens on other channels.
        CommonTokenStream rawTokens = new CommonTokenStream(lexer);
        rawTokens.fill();
        // The parser reads from a second stream built over the split list. Where a SHR or URSHIFT
        // was closing type arguments, the parser sees only the single '>' tokens that replaced it.
        // ListTokenSource hands the tokens out in list order.
        CommonTokenStream tokens = new CommonTokenStream(new ListTokenSource(splitRightShiftGenericClosers(rawTokens.getTokens())));
        XL16UParser parser = new XL16UParser(tokens);
        parser.removeErrorListeners();
        // The parser reports into the same list as the lexer, each through its own
        // DiagnosticListener bound to the original source for offset and delimiter lookups.
        parser.addErrorListener(new DiagnosticListener(source, diagnostics));

        // compilationUnit is the start rule. With ANTLR's default error strategy the parser
        // recovers and still returns a tree, so the walk below also runs when syntax errors were
        // recorded.
        ParseTree tree = parser.compilationUnit();
        // Filling after parsing makes the token count cover every token up to EOF, even if the
        // parser stopped consuming early. The count includes the EOF token, any off-channel tokens
        // and the extra '>' pieces made by splitting. For example, a source with one split SHR
        // yields one more token than the lexer produced.
        tokens.fill();
        // The summary listener shares the diagnostics list. Unit, physical-type and
        // duplicate-local problems it finds during the walk therefore follow the syntax
        // diagnostics in the result.
        SummaryListener summaryListener = new SummaryListener(source, diagnostics);
        // The walker visits the tree depth-first and calls each enter method before visiting the
        // node's children. All registries and lists must be complete before the snapshot methods
        // below are called, which is why they are called only after walk returns.
        ParseTreeWalker.DEFAULT.walk(summaryListener, tree);
        // The result constructor copies the diagnostics list, so nothing added to it afterwards
        // would appear in the result. The original source is passed on as the compatibility source
        // that the aggregate query plan is built from.
        return new ParseResult(
            diagnostics,
            tokens.getTokens().size(),
            source,
            summaryListener.toSummary(),
            summaryListener.toSemanticHandoff(),
            summaryListener.toTypedAst(),
            summaryListener.toQueryIr());
    }

    // Splits >> and >>> tokens into single > tokens while inside a type
    // argument list, so nested generic types close correctly.
    private static List<Token> splitRightShiftGenericClosers(List<Token> tokens) {
        // Tokens are copied into a new list, and the input list from the raw stream is left
        // untouched. genericDepth counts the type argument lists that are currently open according
        // to startsTypeAngle.
        ArrayList<Token> split = new ArrayList<Token>();
        int genericDepth = 0;
        for (int i = 0; i < tokens.size(); i++) {
            Token token = tokens.get(i);
            // Off-channel tokens and EOF pass through unchanged and never affect the depth.
            if (token.getChannel() != Token.DEFAULT_CHANNEL || token.getType() == Token.EOF) {
                split.add(token);
            } else if (token.getType() == XL16UParser.LT) {
                // Only a '<' that looks like a type argument opener raises the depth. A comparison
                // such as 'a < 3' fails the neighbour test, because the token after '<' is a
                // number, and is passed through unchanged.
                if (startsTypeAngle(tokens, i)) {
                    genericDepth++;
                }
                split.add(token);
            } else if (token.getType() == XL16UParser.GT) {
                // A plain '>' closes one level. With nothing open it is an ordinary greater-than,
                // and the depth stays at zero.
                if (genericDepth > 0) {
                    genericDepth--;
                }
                split.add(token);
            } else if (genericDepth > 0 && token.getType() == XL16UParser.SHR) {
                addSplitGreaterThanTokens(split, token, 2);
                genericDepth = Math.max(0, genericDepth - 2);
            } else if (genericDepth > 0 && token.getType() == XL16UParser.URSHIFT) {
                addSplitGreaterThanTokens(split, token, 3);
                genericDepth = Math.max(0, genericDepth - 3);
            } else {
                split.add(token);
            }
        }
        return split;
    }

    /**
     * Steps backwards past tokens on other channels. Returns null when no default-channel token
     * precedes index.
     */
    private static Token previousDefaultToken(List<Token> tokens, int index) {
        for (int i = index - 1; i >= 0; i--) {
            Token token = tokens.get(i);
            if (token.getChannel() == Token.DEFAULT_CHANNEL) {
                return token;
            }
        }
        return null;
    }

    /**
     * Finds the next default-channel token after index. Reaching EOF counts as having no next
     * token, which makes startsTypeAngle reject a '<' that is the last real token.
     */
    private static Token nextDefaultToken(List<Token> tokens, int index) {
        for (int i = index + 1; i < tokens.size(); i++) {
            Token token = tokens.get(i);
            if (token.getChannel() == Token.DEFAULT_CHANNEL) {
                return token.getType() == Token.EOF ? null : token;
            }
        }
        return null;
    }

    /**
     * A '<' opens type arguments only if both the neighbour test and the forward scan for a closer
     * succeed. Because && short-circuits, the scan runs only for openers whose neighbours already
     * fit.
     */
    private static boolean startsTypeAngle(List<Token> tokens, int index) {
        return startsTypeAngle(previousDefaultToken(tokens, index), nextDefaultToken(tokens, index))
            && hasMatchingTypeAngleClose(tokens, index);
    }

    /**
     * Both neighbours must exist, so an opener at the start of the input or directly before EOF
     * never begins a type argument list. The following token may be any type accepted before it,
     * or additionally QUESTION.
     */
    private static boolean startsTypeAngle(Token previous, Token next) {
        // Example: in 'Map<String' the tokens before and after the '<' are both identifiers, so
        // the test passes, and 'List<?' passes through QUESTION. If the token before the '<' is a
        // closing parenthesis, as in ') < y', the test fails.
        if (previous == null || next == null) {
            return false;
        }
        switch (previous.getType()) {
        case XL16UParser.IDENTIFIER:
        case XL16UParser.BYTE:
        case XL16UParser.SHORT:
        case XL16UParser.INT:
        case XL16UParser.LONG:
        case XL16UParser.FLOAT:
        case XL16UParser.DOUBLE:
            break;
        default:
            return false;
        }
        switch (next.getType()) {
        case XL16UParser.IDENTIFIER:
        case XL16UParser.QUESTION:
        case XL16UParser.BYTE:
        case XL16UParser.SHORT:
        case XL16UParser.INT:
        case XL16UParser.LONG:
        case XL16UParser.FLOAT:
        case XL16UParser.DOUBLE:
            return true;
        default:
            return false;
        }
    }

    // Small lookahead: looks for the angle that closes a type argument list
    // before any token that cannot appear inside one.
    private static boolean hasMatchingTypeAngleClose(List<Token> tokens, int index) {
        // Depth starts at 1 for the opener at index. Unlike the splitter, this scan counts nested
        // openers without the neighbour test. A SHR counts as two closers and a URSHIFT as three,
        // which is why the test is <= 0: at depth 1 a SHR overshoots to -1 and still counts as the
        // match.
        int depth = 1;
        for (int i = index + 1; i < tokens.size(); i++) {
            Token token = tokens.get(i);
            if (token.getChannel() != Token.DEFAULT_CHANNEL) {
                continue;
            }
            int type = token.getType();
            // Running out of input before a closer is found means this '<' is treated as a
            // comparison.
            if (type == Token.EOF) {
                return false;
            } else if (type == XL16UParser.LT) {
                depth++;
            } else if (type == XL16UParser.GT) {
                if (--depth == 0) {
                    return true;
                }
            } else if (type == XL16UParser.SHR) {
                depth -= 2;
                if (depth <= 0) {
                    return true;
                }
            } else if (type == XL16UParser.URSHIFT) {
                depth -= 3;
                if (depth <= 0) {
                    return true;
                }
            } else if (isTypeAngleBoundary(type)) {
                return false;
            }
        }
        return false;
    }

    /**
     * Tokens listed here stop the forward scan in hasMatchingTypeAngleClose. Any token not listed,
     * for instance an identifier or a comma, is stepped over.
     */
    private static boolean isTypeAngleBoundary(int tokenType) {
        switch (tokenType) {
        case XL16UParser.SEMI:
        case XL16UParser.LBRACE:
        case XL16UParser.RBRACE:
        case XL16UParser.SHL:
        case XL16UParser.EQUAL:
        case XL16UParser.NOTEQUAL:
        case XL16UParser.AND:
        case XL16UParser.OR:
        case XL16UParser.NOT:
        case XL16UParser.ASSIGN:
        case XL16UParser.EXEC_RULE:
        case XL16UParser.RULE:
        case XL16UParser.DOUBLE_RULE:
            return true;
        default:
            return false;
        }
    }

    /**
     * Appends count one-character GT tokens that together cover the source token's span. The
     * splitter passes 2 for SHR and 3 for URSHIFT.
     */
    private static void addSplitGreaterThanTokens(List<Token> tokens, Token source, int count) {
        for (int i = 0; i < count; i++) {
            // The copy keeps the source token's line, column, channel and input stream; only type,
            // text and offsets change. Each piece covers one character at consecutive offsets. For
            // example, a URSHIFT token starting at offset 20 becomes three closers at 20, 21 and 22,
            // all reporting the original column. Token indexes need not be adjusted here, because
            // the buffering stream reassigns them when it fetches tokens.
            CommonToken token = new CommonToken(source);
            int index = source.getStartIndex() + i;
            token.setType(XL16UParser.GT);
            token.setText(">");
            token.setStartIndex(index);
            token.setStopIndex(index);
            tokens.add(token);
        }
    }

    /**
     * Null check only: any non-null string is accepted, including an empty one.
     */
    private static void requireSource(String source) {
        if (source == null) {
            throw new NullPointerException("source");
        }
    }

    /**
     * Both conditions are checked before any lexing, so a misrouted caller gets an exception
     * instead of a parse result. A null gate throws NullPointerException, and a gate that has not
     * opted into the ANTLR route throws IllegalArgumentException.
     */
    private static void requireAntlrRoute(XL16UFrontendRouteGate routeGate) {
        if (routeGate == null) {
            throw new NullPointerException("routeGate");
        }
        if (!routeGate.usesAntlrRoute()) {
            throw new IllegalArgumentException("ANTLR facade requires explicit XL 1.6U ANTLR route opt-in.");
        }
    }

    /**
     * Value returned by each parse. Diagnostics are copied into an unmodifiable list, and the
     * summary, handoff, typed AST and query IR are held as built at the end of the walk.
     */
    public static final class ParseResult {
        private final List<ParserDiagnostic> diagnostics;
        private final int tokenCount;
        private final String compatibilitySource;
        private final ParseSummary summary;
        private final SemanticHandoff semanticHandoff;
        private final TypedAst typedAst;
        private final XL16UQueryIr queryIr;

        private ParseResult(
            List<ParserDiagnostic> diagnostics,
            int tokenCount,
            String compatibilitySource,
            ParseSummary summary,
            SemanticHandoff semanticHandoff,
            TypedAst typedAst,
            XL16UQueryIr queryIr) {
            this.diagnostics = Collections.unmodifiableList(new ArrayList<ParserDiagnostic>(diagnostics));
            this.tokenCount = tokenCount;
            this.compatibilitySource = compatibilitySource;
            this.summary = summary;
            this.semanticHandoff = semanticHandoff;
            this.typedAst = typedAst;
            // A null query IR is replaced by the empty IR, so getQueryIr and the plan getters
            // never return or pass on null.
            this.queryIr = queryIr == null ? XL16UQueryIr.empty() : queryIr;
        }

        /**
         * Success means no diagnostics of any kind. Besides syntax errors, the list also holds
         * semantic diagnostics raised during the walk, such as unknown units or duplicate
         * production locals, so a grammatically valid source can still be unsuccessful.
         */
        public boolean isSuccess() {
            return this.diagnostics.isEmpty();
        }

        public boolean hasDiagnostics() {
            return !this.diagnostics.isEmpty();
        }

        public int getDiagnosticCount() {
            return this.diagnostics.size();
        }

        public int getTokenCount() {
            return this.tokenCount;
        }

        public String getCompatibilitySource() {
            return this.compatibilitySource;
        }

        /**
         * True for any non-empty source. The source is never null here, because the only caller of
         * the private constructor rejects a null source before building a result.
         */
        public boolean hasCompatibilitySource() {
            return this.compatibilitySource.length() > 0;
        }

        public List<ParserDiagnostic> getDiagnostics() {
            return this.diagnostics;
        }

        public ParseSummary getSummary() {
            return this.summary;
        }

        public SemanticHandoff getSemanticHandoff() {
            return this.semanticHandoff;
        }

        public TypedAst getTypedAst() {
            return this.typedAst;
        }

        /**
         * Converts the facade's node list into the owned AST again on every call, mapping each
         * node's kind by name and its details through toOwnedDetail.
         */
        public XL16UTypedAst getOwnedTypedAst() {
            return this.typedAst.toOwnedAst();
        }

        public XL16UQueryIr getQueryIr() {
            return this.queryIr;
        }

        /**
         * Builds a new execution plan on every call from the original source text and the query
         * IR. The direct emitter plan and the owned semantic owners are likewise recomputed on
         * each call, and nothing is cached between calls.
         */
        public XL16UAggregateQueryExecutionPlan getAggregateQueryExecutionPlan() {
            return XL16UAggregateQueryExecutionPlan.fromSourceAndQueryIr(this.compatibilitySource, this.queryIr);
        }

        public XL16UDirectAggregateEmitterPlan getDirectAggregateEmitterPlan() {
            return getAggregateQueryExecutionPlan().toDirectEmitterPlan();
        }

        public XL16UTypedAstSemanticOwners getOwnedTypedAstSemanticOwners() {
            return getOwnedTypedAst().toSemanticOwners();
        }
    }

    /**
     * Typed nodes in the order the walker entered them. A construct comes before the constructs
     * nested inside it, and siblings appear in source order.
     */
    public static final class TypedAst {
        private final List<TypedAstNode> nodes;

        private TypedAst(List<TypedAstNode> nodes) {
            this.nodes = Collections.unmodifiableList(new ArrayList<TypedAstNode>(nodes));
        }

        public List<TypedAstNode> getNodes() {
            return this.nodes;
        }

        public int getNodeCount() {
            return this.nodes.size();
        }

        public boolean isEmpty() {
            return this.nodes.isEmpty();
        }

        public boolean hasNodes() {
            return !isEmpty();
        }

        /**
         * Linear scan over all nodes. For any kind k, countKind(k) equals
         * getNodesOfKind(k).size().
         */
        public int countKind(TypedAstNode.Kind kind) {
            int count = 0;
            for (TypedAstNode node : this.nodes) {
                if (node.getKind() == kind) {
                    count++;
                }
            }
            return count;
        }

        public List<TypedAstNode> getNodesOfKind(TypedAstNode.Kind kind) {
            ArrayList<TypedAstNode> selected = new ArrayList<TypedAstNode>();
            for (TypedAstNode node : this.nodes) {
                if (node.getKind() == kind) {
                    selected.add(node);
                }
            }
            return Collections.unmodifiableList(selected);
        }

        /**
         * Copies each node through toOwnedNode into a new list before wrapping it. A kind with no
         * matching owned constant makes that conversion throw.
         */
        public XL16UTypedAst toOwnedAst() {
            ArrayList<XL16UTypedAstNode> ownedNodes = new ArrayList<XL16UTypedAstNode>();
            for (TypedAstNode node : this.nodes) {
                ownedNodes.add(node.toOwnedNode());
            }
            return XL16UTypedAst.of(ownedNodes);
        }
    }

    /**
     * One entry of the typed AST. Only DECLARATION nodes can carry symbol metadata, only CALLABLE
     * and MODULE nodes a callable signature, and only ALIAS nodes an alias definition; every other
     * kind leaves all three null, and even those kinds may hold null.
     */
    public static final class TypedAstNode {
        private final Kind kind;
        private final String name;
        private final XL16UOffsetRange range;
        private final String sourceText;
        private final XL16USymbolMetadata symbolMetadata;
        private final XL16UCallableSignature callableSignature;
        private final XL16UAliasDefinition aliasDefinition;
        private final TypedAstNodeDetails details;

        /**
         * Constant names must stay in step with XL16UTypedAstNode.Kind, because toOwnedNode
         * converts between the two enums by name.
         */
        public enum Kind {
            PACKAGE,
            IMPORT,
            ANNOTATION,
            CLASS,
            INTERFACE,
            ENUM,
            CONSTRUCTOR,
            REWRITE_RULE,
            GRAPH_ELEMENT,
            ALIAS,
            DECLARATION,
            CALLABLE,
            MODULE,
            STATEMENT,
            ASSIGNMENT,
            CONTROL,
            INCREMENT,
            CALL,
            INDEXED_EXPRESSION,
            QUANTITY_LITERAL,
            NEW_EXPRESSION,
            CAST,
            RANGE_CONTRACT
        }

        private TypedAstNode(
            Kind kind,
            String name,
            XL16UOffsetRange range,
            String sourceText,
            XL16USymbolMetadata symbolMetadata,
            XL16UCallableSignature callableSignature,
            XL16UAliasDefinition aliasDefinition,
            TypedAstNodeDetails details) {
            // Kind is the only mandatory part. Name, range, text and the semantic objects may be
            // null, while missing details become the empty details object, so hasDetails never
            // dereferences null.
            this.kind = requireKind(kind);
            this.name = name;
            this.range = range;
            this.sourceText = sourceText;
            this.symbolMetadata = symbolMetadata;
            this.callableSignature = callableSignature;
            this.aliasDefinition = aliasDefinition;
            this.details = details == null ? TypedAstNodeDetails.empty() : details;
        }

        public Kind getKind() {
            return this.kind;
        }

        public String getName() {
            return this.name;
        }

        public boolean hasName() {
            return this.name != null;
        }

        public XL16UOffsetRange getRange() {
            return this.range;
        }

        public String getSourceText() {
            return this.sourceText;
        }

        public XL16USymbolMetadata getSymbolMetadata() {
            return this.symbolMetadata;
        }

        public boolean hasSymbolMetadata() {
            return this.symbolMetadata != null;
        }

        public XL16UCallableSignature getCallableSignature() {
            return this.callableSignature;
        }

        public boolean hasCallableSignature() {
            return this.callableSignature != null;
        }

        public XL16UAliasDefinition getAliasDefinition() {
            return this.aliasDefinition;
        }

        public boolean hasAliasDefinition() {
            return this.aliasDefinition != null;
        }

        public TypedAstNodeDetails getDetails() {
            return this.details;
        }

        public boolean hasDetails() {
            return !this.details.isEmpty();
        }

        private static Kind requireKind(Kind kind) {
            if (kind == null) {
                throw new IllegalArgumentException("kind must not be null.");
            }
            return kind;
        }

        /**
         * Enum.valueOf throws IllegalArgumentException if the owned kind enum lacks a constant
         * with this kind's name. Adding a Kind here therefore requires the matching owned
         * constant.
         */
        private XL16UTypedAstNode toOwnedNode() {
            return XL16UTypedAstNode.of(
                XL16UTypedAstNode.Kind.valueOf(this.kind.name()),
                this.name,
                this.range,
                this.sourceText,
                this.symbolMetadata,
                this.callableSignature,
                this.aliasDefinition,
                this.details.toOwnedDetail());
        }
    }

    /**
     * Fixed-shape detail record whose slots mean different things for each factory. Text slots
     * never hold null, because null becomes the empty string. Modifiers are copied into an
     * unmodifiable list, and a null modifiers list throws NullPointerException from that copy.
     */
    public static final class TypedAstNodeDetails {
        private final String category;
        private final String primaryText;
        private final String secondaryText;
        private final String tertiaryText;
        private final List<String> modifiers;
        private final int count;
        private final boolean flag;
        private final boolean secondaryFlag;

        private TypedAstNodeDetails(
            String category,
            String primaryText,
            String secondaryText,
            String tertiaryText,
            List<String> modifiers,
            int count,
            boolean flag,
            boolean secondaryFlag) {
            this.category = category == null ? "" : category;
            this.primaryText = primaryText == null ? "" : primaryText;
            this.secondaryText = secondaryText == null ? "" : secondaryText;
            this.tertiaryText = tertiaryText == null ? "" : tertiaryText;
            this.modifiers = Collections.unmodifiableList(new ArrayList<String>(modifiers));
            this.count = count;
            this.flag = flag;
            this.secondaryFlag = secondaryFlag;
        }

        /**
         * The empty instance is the state isEmpty tests for; simple("") produces an equal state.
         */
        public static TypedAstNodeDetails empty() {
            return new TypedAstNodeDetails("", "", "", "", Collections.<String>emptyList(), 0, false, false);
        }

        public static TypedAstNodeDetails simple(String category) {
            return new TypedAstNodeDetails(category, "", "", "", Collections.<String>emptyList(), 0, false, false);
        }

        /**
         * Package and import headers: primary holds the qualified name, and flag marks a static
         * import. The package listener passes false for the flag.
         */
        public static TypedAstNodeDetails header(String category, String qualifiedName, boolean staticImport) {
            return new TypedAstNodeDetails(
                category,
                qualifiedName,
                "",
                "",
                Collections.<String>emptyList(),
                0,
                staticImport,
                false);
        }

        /**
         * count holds the number of annotation arguments, which is 0 when there is no argument
         * list.
         */
        public static TypedAstNodeDetails annotation(String name, int argumentCount) {
            return new TypedAstNodeDetails("annotation", name, "", "", Collections.<String>emptyList(), argumentCount, false, false);
        }

        /**
         * flag marks an extends clause and secondaryFlag an implements clause. Interfaces are
         * built with secondaryFlag false and enums with flag false.
         */
        public static TypedAstNodeDetails typeDeclaration(
            String category,
            String name,
            List<String> modifiers,
            boolean hasExtends,
            boolean hasImplements) {
            return new TypedAstNodeDetails(category, name, "", "", modifiers, 0, hasExtends, hasImplements);
        }

        /**
         * Shared by constructors, callables, modules and scale declarations. count is the
         * parameter count, flag marks a void return and secondaryFlag a body given as a bare
         * semicolon. Constructors, modules and scale declarations pass false for both flags.
         */
        public static TypedAstNodeDetails callableLike(
            String category,
            String name,
            List<String> modifiers,
            int parameterCount,
            boolean voidReturn,
            boolean semicolonBody) {
            return new TypedAstNodeDetails(
                category,
                name,
                "",
                "",
                modifiers,
                parameterCount,
                voidReturn,
                semicolonBody);
        }

        /**
         * secondary holds the numeric type keyword text. tertiary holds the physical annotation's
         * text without its delimiters, or "" when there is no annotation, because a null text
         * becomes "".
         */
        public static TypedAstNodeDetails alias(String name, String numericType, String physicalType) {
            return new TypedAstNodeDetails("alias", name, numericType, physicalType, Collections.<String>emptyList(), 0, false, false);
        }

        /**
         * secondary holds the declared type text, and flag marks a declaration that has an
         * initializer.
         */
        public static TypedAstNodeDetails declaration(String name, List<String> modifiers, String typeText, boolean initialized) {
            return new TypedAstNodeDetails("declaration", name, typeText, "", modifiers, 0, initialized, false);
        }

        /**
         * Defaults to the plain family, with no boundary classification.
         */
        public static TypedAstNodeDetails call(String callee, int argumentCount) {
            return call(callee, argumentCount, "plain", false);
        }

        /**
         * secondary holds the family: plain, intrinsic, foreign-boundary or aggregate for call
         * expressions, and constructor or array for new expressions. Only foreign-boundary calls
         * set flag.
         */
        public static TypedAstNodeDetails call(String callee, int argumentCount, String callFamily, boolean boundaryClassificationRequired) {
            return new TypedAstNodeDetails(
                "call",
                callee,
                callFamily,
                "",
                Collections.<String>emptyList(),
                argumentCount,
                boundaryClassificationRequired,
                false);
        }

        /**
         * Unbound graph constructor element: primary is the node type, secondary is the word
         * constructor, count is the constructor argument count and flag marks an element with
         * branches.
         */
        public static TypedAstNodeDetails graphElement(String name, int argumentCount, boolean branched) {
            return new TypedAstNodeDetails(
                "graph",
                name,
                "constructor",
                "",
                Collections.<String>emptyList(),
                argumentCount,
                branched,
                false);
        }

        /**
         * Bound element: primary holds the binding name rather than the type, the type moves to
         * secondary, and tertiary is the word binding. secondaryFlag is set, as it is for
         * predicates.
         */
        public static TypedAstNodeDetails boundGraphElement(
            String bindingName,
            String nodeType,
            int argumentCount,
            boolean branched) {
            return new TypedAstNodeDetails(
                "graph",
                bindingName,
                nodeType,
                "binding",
                Collections.<String>emptyList(),
                argumentCount,
                branched,
                true);
        }

        /**
         * Predicate element: primary holds the predicate's text and secondary the word predicate.
         * The category together with the secondary text tells the three graph forms apart.
         */
        public static TypedAstNodeDetails graphPredicate(String expressionText) {
            return new TypedAstNodeDetails(
                "graph",
                expressionText,
                "predicate",
                "",
                Collections.<String>emptyList(),
                0,
                false,
                true);
        }

        /**
         * count is the number of literal bounds. For lower "0" and upper "n" it is 1, with flag
         * true and secondaryFlag false; two literal bounds give 2.
         */
        public static TypedAstNodeDetails rangeContract(
            String lowerText,
            String upperText,
            boolean lowerLiteral,
            boolean upperLiteral) {
            int literalBoundCount = (lowerLiteral ? 1 : 0) + (upperLiteral ? 1 : 0);
            return new TypedAstNodeDetails(
                "range",
                lowerText,
                upperText,
                "",
                Collections.<String>emptyList(),
                literalBoundCount,
                lowerLiteral,
                upperLiteral);
        }

        public static TypedAstNodeDetails quantity(String number, String unit) {
            return quantity(number, unit, false);
        }

        /**
         * tertiary is always the word canonicalizable in this factory. flag records whether the
         * unit text parsed to a known unit.
         */
        public static TypedAstNodeDetails quantity(String number, String unit, boolean normalizable) {
            return new TypedAstNodeDetails(
                "quantity",
                number,
                unit,
                "canonicalizable",
                Collections.<String>emptyList(),
                0,
                normalizable,
                false);
        }

        public static TypedAstNodeDetails graphCall(String callee, int argumentCount) {
            return new TypedAstNodeDetails(
                "graph",
                callee,
                "call",
                "",
                Collections.<String>emptyList(),
                argumentCount,
                false,
                false);
        }

        /**
         * Shorthand that passes a graph element count of 0.
         */
        public static TypedAstNodeDetails rewriteRule(String arrow, String leftPattern, String rightPattern) {
            return rewriteRule(arrow, leftPattern, rightPattern, 0);
        }

        /**
         * Both patterns must be non-null, because indexOf and length are called on them; callers
         * pass "" for an absent side. flag is set when either side contains '[', and secondaryFlag
         * when the right side is non-empty. Example: left "A[B]" with right "" gives flag true and
         * secondaryFlag false.
         */
        public static TypedAstNodeDetails rewriteRule(
            String arrow,
            String leftPattern,
            String rightPattern,
            int graphElementCount) {
            return new TypedAstNodeDetails(
                "rewrite",
                arrow,
                leftPattern,
                rightPattern,
                Collections.<String>emptyList(),
                graphElementCount,
                leftPattern.indexOf('[') >= 0 || rightPattern.indexOf('[') >= 0,
                rightPattern.length() > 0);
        }

        /**
         * True only when every slot holds its default value. TypedAstNode uses this for
         * hasDetails.
         */
        public boolean isEmpty() {
            return this.category.length() == 0
                && this.primaryText.length() == 0
                && this.secondaryText.length() == 0
                && this.tertiaryText.length() == 0
                && this.modifiers.isEmpty()
                && this.count == 0
                && !this.flag
                && !this.secondaryFlag;
        }

        public String getCategory() {
            return this.category;
        }

        public String getPrimaryText() {
            return this.primaryText;
        }

        public String getSecondaryText() {
            return this.secondaryText;
        }

        public String getTertiaryText() {
            return this.tertiaryText;
        }

        public List<String> getModifiers() {
            return this.modifiers;
        }

        /**
         * Exact string match against the modifier texts, which are kept in source order.
         */
        public boolean hasModifier(String modifier) {
            return this.modifiers.contains(modifier);
        }

        public int getCount() {
            return this.count;
        }

        public boolean getFlag() {
            return this.flag;
        }

        public boolean getSecondaryFlag() {
            return this.secondaryFlag;
        }

        /**
         * Copies every slot, including count and both flags, so the owned detail keeps the same
         * meaning per factory.
         */
        private XL16UTypedAstDetail toOwnedDetail() {
            return XL16UTypedAstDetail.of(
                this.category,
                this.primaryText,
                this.secondaryText,
                this.tertiaryText,
                this.modifiers,
                this.count,
                this.flag,
                this.secondaryFlag);
        }
    }

    /**
     * Semantic information gathered during the walk. The three registries are the same objects the
     * listener filled and are passed on without copying, while the range contract list is copied.
     */
    public static final class SemanticHandoff {
        private final XL16USymbolMetadataRegistry symbolMetadata;
        private final XL16UCallableRegistry callables;
        private final XL16UAliasRegistry aliases;
        private final List<ExpressionRangeContract> rangeContracts;

        private SemanticHandoff(
            XL16USymbolMetadataRegistry symbolMetadata,
            XL16UCallableRegistry callables,
            XL16UAliasRegistry aliases,
            List<ExpressionRangeContract> rangeContracts) {
            this.symbolMetadata = symbolMetadata;
            this.callables = callables;
            this.aliases = aliases;
            this.rangeContracts = Collections.unmodifiableList(new ArrayList<ExpressionRangeContract>(rangeContracts));
        }

        public XL16USymbolMetadataRegistry getSymbolMetadata() {
            return this.symbolMetadata;
        }

        public XL16UCallableRegistry getCallables() {
            return this.callables;
        }

        public XL16UAliasRegistry getAliases() {
            return this.aliases;
        }

        public List<ExpressionRangeContract> getRangeContracts() {
            return this.rangeContracts;
        }

        public int getRangeContractCount() {
            return this.rangeContracts.size();
        }

        public boolean hasExpressionRangeContracts() {
            return !this.rangeContracts.isEmpty();
        }

        public int getSymbolCount() {
            return this.symbolMetadata.size();
        }

        public int getCallableCount() {
            return this.callables.values().size();
        }

        public int getAliasCount() {
            return this.aliases.size();
        }

        public boolean hasSymbolMetadata() {
            return getSymbolCount() > 0;
        }

        public boolean hasCallables() {
            return getCallableCount() > 0;
        }

        public boolean hasAliases() {
            return getAliasCount() > 0;
        }
    }

    /**
     * Text and offsets of one range contract's two bounds, plus the offsets of the whole contract.
     * A bound counts as literal when its text parses with Double.parseDouble; each
     * expression-bound getter returns the negation of its literal flag.
     */
    public static final class ExpressionRangeContract {
        private final String lowerText;
        private final String upperText;
        private final XL16UOffsetRange lowerRange;
        private final XL16UOffsetRange upperRange;
        private final XL16UOffsetRange range;
        private final boolean lowerLiteral;
        private final boolean upperLiteral;

        private ExpressionRangeContract(
            String lowerText,
            String upperText,
            XL16UOffsetRange lowerRange,
            XL16UOffsetRange upperRange,
            XL16UOffsetRange range,
            boolean lowerLiteral,
            boolean upperLiteral) {
            this.lowerText = lowerText;
            this.upperText = upperText;
            this.lowerRange = lowerRange;
            this.upperRange = upperRange;
            this.range = range;
            this.lowerLiteral = lowerLiteral;
            this.upperLiteral = upperLiteral;
        }

        public String getLowerText() {
            return this.lowerText;
        }

        public String getUpperText() {
            return this.upperText;
        }

        public XL16UOffsetRange getLowerRange() {
            return this.lowerRange;
        }

        public XL16UOffsetRange getUpperRange() {
            return this.upperRange;
        }

        public XL16UOffsetRange getRange() {
            return this.range;
        }

        public boolean hasLiteralLowerBound() {
            return this.lowerLiteral;
        }

        public boolean hasLiteralUpperBound() {
            return this.upperLiteral;
        }

        public boolean hasExpressionLowerBound() {
            return !this.lowerLiteral;
        }

        public boolean hasExpressionUpperBound() {
            return !this.upperLiteral;
        }
    }

    /**
     * Offset ranges per construct kind, in walk order, each held as an unmodifiable copy.
     * Assignments, indexed expressions, quantity literals, new expressions and graph elements have
     * typed nodes but no list here. Modules and scale declarations are counted under callables.
     */
    public static final class ParseSummary {
        private final List<XL16UOffsetRange> packages;
        private final List<XL16UOffsetRange> imports;
        private final List<XL16UOffsetRange> annotations;
        private final List<XL16UOffsetRange> classes;
        private final List<XL16UOffsetRange> interfaces;
        private final List<XL16UOffsetRange> enums;
        private final List<XL16UOffsetRange> constructors;
        private final List<XL16UOffsetRange> rewriteRules;
        private final List<XL16UOffsetRange> aliases;
        private final List<XL16UOffsetRange> declarations;
        private final List<XL16UOffsetRange> statements;
        private final List<XL16UOffsetRange> controls;
        private final List<XL16UOffsetRange> increments;
        private final List<XL16UOffsetRange> calls;
        private final List<XL16UOffsetRange> casts;
        private final List<XL16UOffsetRange> ranges;
        private final List<XL16UOffsetRange> callables;

        private ParseSummary(
            List<XL16UOffsetRange> packages,
            List<XL16UOffsetRange> imports,
            List<XL16UOffsetRange> annotations,
            List<XL16UOffsetRange> classes,
            List<XL16UOffsetRange> interfaces,
            List<XL16UOffsetRange> enums,
            List<XL16UOffsetRange> constructors,
            List<XL16UOffsetRange> rewriteRules,
            List<XL16UOffsetRange> aliases,
            List<XL16UOffsetRange> declarations,
            List<XL16UOffsetRange> statements,
            List<XL16UOffsetRange> controls,
            List<XL16UOffsetRange> increments,
            List<XL16UOffsetRange> calls,
            List<XL16UOffsetRange> casts,
            List<XL16UOffsetRange> ranges,
            List<XL16UOffsetRange> callables) {
            this.packages = immutableRanges(packages);
            this.imports = immutableRanges(imports);
            this.annotations = immutableRanges(annotations);
            this.classes = immutableRanges(classes);
            this.interfaces = immutableRanges(interfaces);
            this.enums = immutableRanges(enums);
            this.constructors = immutableRanges(constructors);
            this.rewriteRules = immutableRanges(rewriteRules);
            this.aliases = immutableRanges(aliases);
            this.declarations = immutableRanges(declarations);
            this.statements = immutableRanges(statements);
            this.controls = immutableRanges(controls);
            this.increments = immutableRanges(increments);
            this.calls = immutableRanges(calls);
            this.casts = immutableRanges(casts);
            this.ranges = immutableRanges(ranges);
            this.callables = immutableRanges(callables);
        }

        /**
         * Copies the list and wraps the copy as unmodifiable, so later changes to the listener's
         * lists cannot reach a summary.
         */
        private static List<XL16UOffsetRange> immutableRanges(List<XL16UOffsetRange> ranges) {
            return Collections.unmodifiableList(new ArrayList<XL16UOffsetRange>(ranges));
        }

        public int getPackageCount() {
            return this.packages.size();
        }

        public int getImportCount() {
            return this.imports.size();
        }

        public int getAnnotationCount() {
            return this.annotations.size();
        }

        public int getClassCount() {
            return this.classes.size();
        }

        public int getInterfaceCount() {
            return this.interfaces.size();
        }

        public int getEnumCount() {
            return this.enums.size();
        }

        public int getConstructorCount() {
            return this.constructors.size();
        }

        public int getRewriteRuleCount() {
            return this.rewriteRules.size();
        }

        public int getAliasCount() {
            return this.aliases.size();
        }

        public int getDeclarationCount() {
            return this.declarations.size();
        }

        public int getStatementCount() {
            return this.statements.size();
        }

        public int getControlCount() {
            return this.controls.size();
        }

        public int getIncrementCount() {
            return this.increments.size();
        }

        public int getCallCount() {
            return this.calls.size();
        }

        public int getCastCount() {
            return this.casts.size();
        }

        public int getRangeCount() {
            return this.ranges.size();
        }

        public int getCallableCount() {
            return this.callables.size();
        }

        public List<XL16UOffsetRange> getAliasRanges() {
            return this.aliases;
        }

        public List<XL16UOffsetRange> getPackageRanges() {
            return this.packages;
        }

        public List<XL16UOffsetRange> getImportRanges() {
            return this.imports;
        }

        public List<XL16UOffsetRange> getAnnotationRanges() {
            return this.annotations;
        }

        public List<XL16UOffsetRange> getClassRanges() {
            return this.classes;
        }

        public List<XL16UOffsetRange> getDeclarationRanges() {
            return this.declarations;
        }

        public List<XL16UOffsetRange> getStatementRanges() {
            return this.statements;
        }

        public List<XL16UOffsetRange> getControlRanges() {
            return this.controls;
        }

        public List<XL16UOffsetRange> getIncrementRanges() {
            return this.increments;
        }

        public List<XL16UOffsetRange> getCallRanges() {
            return this.calls;
        }

        public List<XL16UOffsetRange> getCastRanges() {
            return this.casts;
        }

        public List<XL16UOffsetRange> getRangeContractRanges() {
            return this.ranges;
        }

        public List<XL16UOffsetRange> getCallableRanges() {
            return this.callables;
        }
    }

    /**
     * Tree listener that does all post-parse work in a single walk. It records construct ranges
     * and typed nodes on enter events, defines symbols, callables and aliases in its registries,
     * resolves physical types and units, and appends semantic diagnostics to the list shared with
     * the error listeners. Lookups depend on walk order: an alias named in a physical annotation
     * resolves through the user registry only if its declaration was entered earlier.
     */
    private static final class SummaryListener extends XL16UBaseListener {
        /**
         * One unit expression parser shared by all listener instances. It serves quantity
         * literals, structural physical annotations and preferred units, each with its own parse
         * context.
         */
        private static final XL16UUnitExpressionParser UNIT_PARSER = new XL16UUnitExpressionParser();
        private final String source;
        private final ArrayList<XL16UOffsetRange> packages = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> imports = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> annotations = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> classes = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> interfaces = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> enums = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> constructors = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> rewriteRules = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> aliases = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> declarations = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> statements = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> controls = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> increments = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> calls = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> casts = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> ranges = new ArrayList<XL16UOffsetRange>();
        private final ArrayList<XL16UOffsetRange> callables = new ArrayList<XL16UOffsetRange>();
        /**
         * These three registries are filled during the walk and handed out by toSemanticHandoff
         * without copying.
         */
        private final XL16USymbolMetadataRegistry symbolMetadata = new XL16USymbolMetadataRegistry();
        private final XL16UCallableRegistry callableRegistry = new XL16UCallableRegistry();
        private final XL16UAliasRegistry aliasRegistry = new XL16UAliasRegistry();
        /**
         * Shared with the DiagnosticListeners of the same parse. Semantic problems are appended
         * after any syntax errors already present.
         */
        private final List<ParserDiagnostic> diagnostics;
        private final ArrayList<ExpressionRangeContract> rangeContracts = new ArrayList<ExpressionRangeContract>();
        private final ArrayList<TypedAstNode> typedNodes = new ArrayList<TypedAstNode>();
        /**
         * Query expressions go only into the query IR, not into typedNodes or the summary.
         */
        private final ArrayList<XL16UQueryExpressionIr> queryExpressions = new ArrayList<XL16UQueryExpressionIr>();

        private SummaryListener(String source, List<ParserDiagnostic> diagnostics) {
            this.source = source;
            this.diagnostics = diagnostics;
        }

        /**
         * Package and import headers use the dotted name text both as the node name and as the
         * detail's primary text.
         */
        @Override
        public void enterPackageDeclaration(XL16UParser.PackageDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.packages.add(range);
            addTypedNode(TypedAstNode.Kind.PACKAGE, context.qualifiedIdentifier().getText(), range, null, null, null,
                TypedAstNodeDetails.header("package", context.qualifiedIdentifier().getText(), false));
        }

        /**
         * For imports, the detail flag marks a static import, detected by the presence of the
         * STATIC token.
         */
        @Override
        public void enterImportDeclaration(XL16UParser.ImportDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.imports.add(range);
            addTypedNode(TypedAstNode.Kind.IMPORT, context.qualifiedIdentifier().getText(), range, null, null, null,
                TypedAstNodeDetails.header(
                    "import",
                    context.qualifiedIdentifier().getText(),
                    context.STATIC() != null));
        }

        /**
         * The argument count comes from the argument list when there is one; an annotation without
         * a list counts 0 arguments.
         */
        @Override
        public void enterAnnotation(XL16UParser.AnnotationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.annotations.add(range);
            addTypedNode(TypedAstNode.Kind.ANNOTATION, context.qualifiedIdentifier().getText(), range, null, null, null,
                TypedAstNodeDetails.annotation(
                    context.qualifiedIdentifier().getText(),
                    context.annotationArgumentList() == null ? 0 : context.annotationArgumentList().annotationArgument().size()));
        }

        /**
         * Class, interface and enum nodes share typeDeclaration details. The name comes from the
         * declared identifier, modifiers keep source order, and the two flags record extends and
         * implements clauses.
         */
        @Override
        public void enterClassDeclaration(XL16UParser.ClassDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.classes.add(range);
            String name = context.xlIdentifier().getText();
            addTypedNode(TypedAstNode.Kind.CLASS, name, range, null, null, null,
                TypedAstNodeDetails.typeDeclaration(
                    "class",
                    name,
                    modifierTextOf(context.modifier()),
                    context.EXTENDS() != null,
                    context.IMPLEMENTS() != null));
        }

        @Override
        public void enterInterfaceDeclaration(XL16UParser.InterfaceDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.interfaces.add(range);
            String name = context.xlIdentifier().getText();
            addTypedNode(TypedAstNode.Kind.INTERFACE, name, range, null, null, null,
                TypedAstNodeDetails.typeDeclaration(
                    "interface",
                    name,
                    modifierTextOf(context.modifier()),
                    context.EXTENDS() != null,
                    false));
        }

        @Override
        public void enterEnumDeclaration(XL16UParser.EnumDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.enums.add(range);
            String name = context.xlIdentifier().getText();
            addTypedNode(TypedAstNode.Kind.ENUM, name, range, null, null, null,
                TypedAstNodeDetails.typeDeclaration(
                    "enum",
                    name,
                    modifierTextOf(context.modifier()),
                    false,
                    context.IMPLEMENTS() != null));
        }

        /**
         * Constructors record only a range and a typed node. Unlike callables, they define nothing
         * in the callable registry.
         */
        @Override
        public void enterConstructorDeclaration(XL16UParser.ConstructorDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.constructors.add(range);
            String name = context.xlIdentifier().getText();
            addTypedNode(TypedAstNode.Kind.CONSTRUCTOR, name, range, null, null, null,
                TypedAstNodeDetails.callableLike(
                    "constructor",
                    name,
                    modifierTextOf(context.modifier()),
                    parameterCountOf(context.parameterList()),
                    false,
                    false));
        }

        /**
         * An exec rule without a leading graph pattern records "" as its left side and a count of
         * 0. The right side is the whole statement's text, and only the graph elements of the left
         * pattern are counted.
         */
        @Override
        public void enterExecRuleStatement(XL16UParser.ExecRuleStatementContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.rewriteRules.add(range);
            String leftPattern = context.graphPattern() == null ? "" : context.graphPattern().getText();
            addTypedNode(TypedAstNode.Kind.REWRITE_RULE, null, range, null, null, null,
                TypedAstNodeDetails.rewriteRule(
                    context.EXEC_RULE().getText(),
                    leftPattern,
                    context.statement().getText(),
                    context.graphPattern() == null ? 0 : graphElementCountOf(context.graphPattern())));
        }

        /**
         * Produce statements and module instantiations add no nodes. They only check their graph
         * pattern for duplicate locals in action blocks.
         */
        @Override
        public void enterProduceStatement(XL16UParser.ProduceStatementContext context) {
            validateProductionActionLocalDeclarations(context.graphPattern());
        }

        @Override
        public void enterModuleInstantiation(XL16UParser.ModuleInstantiationContext context) {
            validateProductionActionLocalDeclarations(context.graphPattern());
        }

        /**
         * Rewrite statements without an arrow are skipped entirely: no range, no node and no
         * duplicate-local check. With an arrow, the patterns are split around it, the count adds
         * up the elements of both sides, and only the right side is checked for duplicate locals.
         */
        @Override
        public void enterRewriteStatement(XL16UParser.RewriteStatementContext context) {
            if (context.rewriteArrow() == null) {
                return;
            }
            XL16UOffsetRange range = rangeOf(context);
            this.rewriteRules.add(range);
            RewritePatterns patterns = rewritePatternsOf(context);
            addTypedNode(TypedAstNode.Kind.REWRITE_RULE, null, range, null, null, null,
                TypedAstNodeDetails.rewriteRule(
                    context.rewriteArrow().getText(),
                    patterns.leftPattern == null ? "" : patterns.leftPattern.getText(),
                    patterns.rightPattern == null ? "" : patterns.rightPattern.getText(),
                    graphElementCountOf(patterns.leftPattern) + graphElementCountOf(patterns.rightPattern)));
            validateProductionActionLocalDeclarations(patterns.rightPattern);
        }

        /**
         * Each graph element, including those inside branches, gets its own enter call, so nested
         * elements add their own nodes. The checks run in a fixed order and the first match wins.
         * An element that reaches the final constructor form without a qualified type, for example
         * an edge or a root element, adds no typed node.
         */
        @Override
        public void enterGraphElement(XL16UParser.GraphElementContext context) {
            XL16UOffsetRange range = rangeOf(context);
            if (context.graphBinding() != null) {
                XL16UParser.ConstructorExpressionContext constructor =
                    context.graphBinding().constructorExpression();
                String nodeType = constructorNameOf(constructor);
                // A binding whose constructor has no qualified type is dropped without adding a
                // node.
                if (nodeType == null) {
                    return;
                }
                String bindingName = context.graphBinding().identifierName().getText();
                addTypedNode(TypedAstNode.Kind.GRAPH_ELEMENT, nodeType, range, null, null, null,
                    TypedAstNodeDetails.boundGraphElement(
                        bindingName,
                        nodeType,
                        argumentCountOf(constructor.argumentList()),
                        !context.graphBranch().isEmpty()));
                return;
            }
            if (context.predicateElement() != null) {
                addTypedNode(TypedAstNode.Kind.GRAPH_ELEMENT, null, range, null, null, null,
                    TypedAstNodeDetails.graphPredicate(context.predicateElement().predicateExpression().getText()));
                return;
            }
            if (context.graphForProduction() != null) {
                addTypedNode(TypedAstNode.Kind.GRAPH_ELEMENT, null, range, null, null, null,
                    TypedAstNodeDetails.simple("graph-for-production"));
                return;
            }
            if (context.graphGroup() != null) {
                addTypedNode(TypedAstNode.Kind.GRAPH_ELEMENT, null, range, null, null, null,
                    TypedAstNodeDetails.simple("graph-group"));
                return;
            }
            if (context.graphBlock() != null) {
                addTypedNode(TypedAstNode.Kind.GRAPH_ELEMENT, null, range, null, null, null,
                    TypedAstNodeDetails.simple("graph-block"));
                return;
            }
            if (context.anyGraphElement() != null) {
                addTypedNode(TypedAstNode.Kind.GRAPH_ELEMENT, null, range, null, null, null,
                    TypedAstNodeDetails.simple("graph-any"));
                return;
            }
            // Plain constructor element: its type name becomes the node name, and a non-empty
            // branch list marks it as branched.
            XL16UParser.ConstructorExpressionContext constructor =
                context.constructorExpression();
            String nodeType = constructorNameOf(constructor);
            if (nodeType == null) {
                return;
            }
            addTypedNode(TypedAstNode.Kind.GRAPH_ELEMENT, nodeType, range, null, null, null,
                TypedAstNodeDetails.graphElement(
                    nodeType,
                    argumentCountOf(constructor.argumentList()),
                    !context.graphBranch().isEmpty()));
        }

        /**
         * The summary range is recorded and defineAlias runs before the name check. An alias with
         * empty name text therefore still counts in getAliasCount, while it adds no typed node and
         * no registry entry. The definition is null when the numeric or physical type does not
         * resolve, and the node is then added without it.
         */
        @Override
        public void enterAliasDeclaration(XL16UParser.AliasDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.aliases.add(range);
            XL16UAliasDefinition alias = defineAlias(context);
            String aliasName = identifierNameTextOf(context.identifierName());
            if (aliasName == null) {
                return;
            }
            addTypedNode(TypedAstNode.Kind.ALIAS, aliasName, range, null, null, alias,
                TypedAstNodeDetails.alias(
                    aliasName,
                    context.numericType().getText(),
                    physicalAnnotationText(context.physicalAnnotation())));
        }

        /**
         * Every declaration counts in the summary, but metadata exists only for numeric declared
         * types. For any other type the node has a null name and nothing is declared.
         */
        @Override
        public void enterDeclaration(XL16UParser.DeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.declarations.add(range);
            XL16USymbolMetadata metadata = metadataOf(context.declarationCore());
            declareSymbol(metadata);
            addTypedNode(TypedAstNode.Kind.DECLARATION, symbolNameOf(metadata), range, metadata, null, null,
                TypedAstNodeDetails.declaration(
                    symbolNameOf(metadata),
                    modifierTextOf(context.modifier()),
                    context.declarationCore().declarationType().getText(),
                    context.declarationCore().ASSIGN() != null));
        }

        @Override
        public void enterStatement(XL16UParser.StatementContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.statements.add(range);
            addTypedNode(TypedAstNode.Kind.STATEMENT, null, range, null, null, null,
                TypedAstNodeDetails.simple("statement"));
        }

        /**
         * Assignments have no summary list. The detail category holds the operator text.
         */
        @Override
        public void enterAssignment(XL16UParser.AssignmentContext context) {
            XL16UOffsetRange range = rangeOf(context);
            addTypedNode(TypedAstNode.Kind.ASSIGNMENT, context.assignableTarget().getText(), range, null, null, null,
                TypedAstNodeDetails.simple(context.assignmentOperator().getText()));
        }

        /**
         * Returns early for an assignment expression without a target. The operator text comes
         * from the ordinary operator when present, and otherwise from the deferred one.
         */
        @Override
        public void enterAssignmentExpression(XL16UParser.AssignmentExpressionContext context) {
            if (context.assignableTarget() == null) {
                return;
            }
            XL16UOffsetRange range = rangeOf(context);
            String operator = context.assignmentOperator() != null
                ? context.assignmentOperator().getText()
                : context.deferredAssignmentOperator().getText();
            addTypedNode(TypedAstNode.Kind.ASSIGNMENT, context.assignableTarget().getText(), range, null, null, null,
                TypedAstNodeDetails.simple(operator));
        }

        /**
         * The category is the text of the statement's first token, falling back to "control" when
         * there is none.
         */
        @Override
        public void enterControlStatement(XL16UParser.ControlStatementContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.controls.add(range);
            addTypedNode(TypedAstNode.Kind.CONTROL, null, range, null, null, null,
                TypedAstNodeDetails.simple(context.getStart() == null ? "control" : context.getStart().getText()));
        }

        @Override
        public void enterIncrementStatement(XL16UParser.IncrementStatementContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.increments.add(range);
            addTypedNode(TypedAstNode.Kind.INCREMENT, context.assignableTarget().getText(), range, null, null, null,
                TypedAstNodeDetails.simple(context.incrementOperator().getText()));
        }

        /**
         * The callee is the dotted identifier text as written. callFamilyOf derives both the
         * family and the boundary flag from it.
         */
        @Override
        public void enterCallExpression(XL16UParser.CallExpressionContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.calls.add(range);
            addTypedNode(TypedAstNode.Kind.CALL, context.qualifiedIdentifier().getText(), range, null, null, null,
                TypedAstNodeDetails.call(
                    context.qualifiedIdentifier().getText(),
                    argumentCountOf(context.argumentList()),
                    callFamilyOf(context.qualifiedIdentifier().getText()),
                    callRequiresBoundaryClassification(context.qualifiedIdentifier().getText())));
        }

        @Override
        public void enterIndexedExpression(XL16UParser.IndexedExpressionContext context) {
            XL16UOffsetRange range = rangeOf(context);
            addTypedNode(TypedAstNode.Kind.INDEXED_EXPRESSION, context.qualifiedIdentifier().getText(), range, null, null, null,
                TypedAstNodeDetails.simple(context.qualifiedIdentifier().getText()));
        }

        /**
         * The node name is the unit text, and the number text is kept verbatim. The flag records
         * whether the unit parser resolves the unit text in the quantity-literal context.
         */
        @Override
        public void enterQuantityLiteral(XL16UParser.QuantityLiteralContext context) {
            XL16UOffsetRange range = rangeOf(context);
            String unitText = context.unitExpression().getText();
            addTypedNode(
                TypedAstNode.Kind.QUANTITY_LITERAL,
                unitText,
                range,
                null,
                null,
                null,
                TypedAstNodeDetails.quantity(
                    context.NUMBER().getText(),
                    unitText,
                    quantityUnitKnown(unitText)));
        }

        /**
         * Builds a query IR record from the construct's source text. A query with no pattern is
         * marked open. The counts cover local declarations, extent-visibility elements and graph
         * elements including branches, and the element list is the flattened pattern. The flag
         * passed after anyNodeOnlyQuery is true when the source text contains the characters {#.
         */
        @Override
        public void enterQueryExpression(XL16UParser.QueryExpressionContext context) {
            XL16UOffsetRange range = rangeOf(context);
            XL16UParser.QueryPatternContext pattern = context.queryPattern();
            String sourceText = sourceTextOf(range);
            boolean contextQuery = context.CONTEXT() != null;
            boolean openQuery = pattern == null;
            boolean anyNodeOnlyQuery = isAnyNodeOnlyQuery(pattern);
            this.queryExpressions.add(XL16UQueryExpressionIr.of(
                range,
                sourceText,
                contextQuery,
                openQuery,
                anyNodeOnlyQuery,
                sourceText.indexOf("{#") >= 0,
                queryLocalDeclarationCountOf(pattern),
                extentVisibilityCountOf(pattern),
                graphElementCountOf(pattern),
                queryPatternElementsOf(pattern)));
        }

        /**
         * Without a named constructor, the expression is recorded as an array creation. Its name
         * becomes "new T[]" when a declared type is present and "new[]" otherwise, with family
         * array and 0 arguments.
         */
        @Override
        public void enterNewExpression(XL16UParser.NewExpressionContext context) {
            XL16UOffsetRange range = rangeOf(context);
            XL16UParser.ConstructorExpressionContext constructor = context.constructorExpression();
            String constructorName = constructorNameOf(constructor);
            if (constructorName == null) {
                addTypedNode(TypedAstNode.Kind.NEW_EXPRESSION, context.declarationType() == null
                        ? "new[]" : "new " + context.declarationType().getText() + "[]", range, null, null, null,
                    TypedAstNodeDetails.call("new[]", 0, "array", false));
                return;
            }
            addTypedNode(TypedAstNode.Kind.NEW_EXPRESSION, constructorName, range, null, null, null,
                TypedAstNodeDetails.call(constructorName, argumentCountOf(constructor.argumentList()),
                    "constructor", false));
        }

        /**
         * Cast nodes use the cast target's text both as the name and as the category.
         */
        @Override
        public void enterCastExpression(XL16UParser.CastExpressionContext context) {
            XL16UOffsetRange range = rangeOf(context);
            this.casts.add(range);
            addTypedNode(TypedAstNode.Kind.CAST, context.castTarget().getText(), range, null, null, null,
                TypedAstNodeDetails.simple(context.castTarget().getText()));
        }

        /**
         * Contracts that lack either bound expression are ignored. This event fires for every
         * range contract in the tree, including those attached to declarations, parameters,
         * callables and aliases. Those owners separately turn the same contract into an interval
         * through semanticRangeOf.
         */
        @Override
        public void enterRangeContract(XL16UParser.RangeContractContext context) {
            if (context.expression(0) == null || context.expression(1) == null) {
                return;
            }
            XL16UOffsetRange range = rangeOf(context);
            this.ranges.add(range);
            this.rangeContracts.add(expressionRangeContractOf(context));
            addTypedNode(TypedAstNode.Kind.RANGE_CONTRACT, null, range, null, null, null,
                TypedAstNodeDetails.rangeContract(
                    context.expression(0).getText(),
                    context.expression(1).getText(),
                    isNumericLiteral(context.expression(0).getText()),
                    isNumericLiteral(context.expression(1).getText())));
        }

        @Override
        public void enterCallableDeclaration(XL16UParser.CallableDeclarationContext context) {
            // parametersOf declares each numeric parameter in the symbol registry before the
            // eligibility check, so parameters are registered even when the callable itself is
            // then skipped.
            XL16UOffsetRange range = rangeOf(context);
            List<XL16USymbolMetadata> parameters = parametersOf(context.parameterList());
            // Like the hand-built callable pass, only a callable with an XL 1.6U contract and only
            // numeric parameters counts.
            if (context.callableReturnType().physicalAnnotation() == null && context.preferredUnit() == null
                && context.rangeContract() == null && !hasParameterContract(context.parameterList())
                || parameters.size() != parameterCountOf(context.parameterList())) {
                // Reached when the callable has no contract anywhere, or when a parameter produced
                // no metadata. Example: two parameters, one of them non-numeric, give a metadata
                // size of 1 against a count of 2, so nothing is recorded.
                return;
            }
            // Only eligible callables reach the summary's callables list and the registry. The
            // signature returned by define supplies the node name.
            this.callables.add(range);
            XL16UCallableSignature signature = this.callableRegistry.define(new XL16UCallableSignature(
                context.callableIdentifier().getText(),
                XL16UCallableKind.FUNCTION,
                parameters,
                returnContractOf(context.callableReturnType(), context.preferredUnit())));
            addTypedNode(TypedAstNode.Kind.CALLABLE, signature.getName(), range, null, signature, null,
                TypedAstNodeDetails.callableLike(
                    "callable",
                    signature.getName(),
                    modifierTextOf(context.modifier()),
                    parameterCountOf(context.parameterList()),
                    context.callableReturnType().VOID() != null,
                    context.SEMI() != null));
        }

        /**
         * A module needs at least one parameter contract, and every module parameter must produce
         * metadata. A module parameter without an inner parameter is skipped by parametersOf and
         * therefore fails the size check.
         */
        @Override
        public void enterModuleDeclaration(XL16UParser.ModuleDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            List<XL16USymbolMetadata> parameters = parametersOf(context.moduleParameterList());
            if (!hasParameterContract(context.moduleParameterList())
                || parameters.size() != parameterCountOf(context.moduleParameterList())) {
                return;
            }
            this.callables.add(range);
            XL16UCallableSignature signature = this.callableRegistry.define(new XL16UCallableSignature(
                context.xlIdentifier().getText(),
                XL16UCallableKind.MODULE,
                parameters,
                null));
            addTypedNode(TypedAstNode.Kind.MODULE, signature.getName(), range, null, signature, null,
                TypedAstNodeDetails.callableLike(
                    "module",
                    signature.getName(),
                    modifierTextOf(context.modifier()),
                    parameterCountOf(context.moduleParameterList()),
                    false,
                    false));
        }

        /**
         * Same rules as for modules, also registered with kind MODULE and no return contract. Only
         * the detail category, scaleclass, tells the two apart.
         */
        @Override
        public void enterScaleDeclaration(XL16UParser.ScaleDeclarationContext context) {
            XL16UOffsetRange range = rangeOf(context);
            List<XL16USymbolMetadata> parameters = parametersOf(context.moduleParameterList());
            if (!hasParameterContract(context.moduleParameterList())
                || parameters.size() != parameterCountOf(context.moduleParameterList())) {
                return;
            }
            this.callables.add(range);
            XL16UCallableSignature signature = this.callableRegistry.define(new XL16UCallableSignature(
                context.xlIdentifier().getText(),
                XL16UCallableKind.MODULE,
                parameters,
                null));
            addTypedNode(TypedAstNode.Kind.MODULE, signature.getName(), range, null, signature, null,
                TypedAstNodeDetails.callableLike(
                    "scaleclass",
                    signature.getName(),
                    modifierTextOf(context.modifier()),
                    parameterCountOf(context.moduleParameterList()),
                    false,
                    false));
        }

        /**
         * Snapshot methods, called after the walk. The summary and typed AST copy the current
         * lists, so calling them mid-walk would capture partial results.
         */
        private ParseSummary toSummary() {
            return new ParseSummary(
                this.packages,
                this.imports,
                this.annotations,
                this.classes,
                this.interfaces,
                this.enums,
                this.constructors,
                this.rewriteRules,
                this.aliases,
                this.declarations,
                this.statements,
                this.controls,
                this.increments,
                this.calls,
                this.casts,
                this.ranges,
                this.callables);
        }

        private SemanticHandoff toSemanticHandoff() {
            return new SemanticHandoff(this.symbolMetadata, this.callableRegistry, this.aliasRegistry, this.rangeContracts);
        }

        private TypedAst toTypedAst() {
            return new TypedAst(this.typedNodes);
        }

        private XL16UQueryIr toQueryIr() {
            return XL16UQueryIr.of(this.queryExpressions);
        }

        /**
         * Returns null and defines nothing unless the numeric type and the physical type both
         * resolve and the name is non-empty. The physical type is resolved without a preferred
         * unit, and any preferred unit it carries is cleared. The alias's own preferred unit is
         * then checked separately against that type, and its range contract is parsed with the
         * alias's numeric type.
         */
        private XL16UAliasDefinition defineAlias(XL16UParser.AliasDeclarationContext context) {
            XL16UNumericType numericType = numericTypeOf(context.numericType());
            XL16UPhysicalType physicalType = physicalTypeOf(context.physicalAnnotation(), null);
            if (numericType == null || physicalType == null) {
                return null;
            }
            String aliasName = identifierNameTextOf(context.identifierName());
            if (aliasName == null) {
                return null;
            }
            return this.aliasRegistry.define(new XL16UAliasDefinition(
                aliasName,
                numericType,
                physicalType.withPreferredUnit(null),
                unitOf(context.preferredUnit(), physicalType),
                semanticRangeOf(context.rangeContract(), numericType)));
        }

        private void addTypedNode(TypedAstNode.Kind kind, String name, XL16UOffsetRange range, XL16USymbolMetadata metadata, XL16UCallableSignature signature, XL16UAliasDefinition alias) {
            addTypedNode(kind, name, range, metadata, signature, alias, TypedAstNodeDetails.empty());
        }

        private void addTypedNode(TypedAstNode.Kind kind, String name, XL16UOffsetRange range, XL16USymbolMetadata metadata, XL16UCallableSignature signature, XL16UAliasDefinition alias, TypedAstNodeDetails details) {
            // The node's source text is cut from the source by its range, clamped to the source
            // bounds.
            this.typedNodes.add(new TypedAstNode(kind, name, range, sourceTextOf(range), metadata, signature, alias, details));
        }

        private List<String> modifierTextOf(List<XL16UParser.ModifierContext> modifiers) {
            ArrayList<String> text = new ArrayList<String>();
            for (XL16UParser.ModifierContext modifier : modifiers) {
                text.add(modifier.getText());
            }
            return text;
        }

        /**
         * An absent parameter or argument list counts as zero.
         */
        private int parameterCountOf(XL16UParser.ParameterListContext context) {
            return context == null ? 0 : context.parameter().size();
        }

        private int parameterCountOf(XL16UParser.ModuleParameterListContext context) {
            return context == null ? 0 : context.moduleParameter().size();
        }

        private int argumentCountOf(XL16UParser.ArgumentListContext context) {
            return context == null ? 0 : context.expression().size();
        }

        /**
         * Returns null when there is no constructor or it has no qualified type. Callers read null
         * as an element that is not a named node, or as a new expression that creates an array.
         */
        private String constructorNameOf(XL16UParser.ConstructorExpressionContext context) {
            if (context == null || context.qualifiedType() == null) {
                return null;
            }
            return context.qualifiedType().getText();
        }

        /**
         * Counts the graph elements among the pattern's direct children plus, recursively, those
         * inside each element's branches. Example: two elements, the first with one branch whose
         * pattern holds two elements, count 2 + 2 = 4.
         */
        private int graphElementCountOf(XL16UParser.GraphPatternContext context) {
            if (context == null) {
                return 0;
            }
            int count = 0;
            for (int i = 0; i < context.getChildCount(); i++) {
                if (context.getChild(i) instanceof XL16UParser.GraphElementContext) {
                    XL16UParser.GraphElementContext graphElement = (XL16UParser.GraphElementContext) context.getChild(i);
                    count++;
                    for (XL16UParser.GraphBranchContext branch : graphElement.graphBranch()) {
                        count += graphElementCountOf(branch.graphPattern());
                    }
                }
            }
            return count;
        }

        /**
         * Only query elements that are graph elements contribute. Declarations, extent visibility
         * and other elements add nothing.
         */
        private int graphElementCountOf(XL16UParser.QueryPatternContext context) {
            if (context == null) {
                return 0;
            }
            int count = 0;
            for (XL16UParser.QueryElementContext element : context.queryElement()) {
                if (element.graphElement() != null) {
                    count += graphElementCountOf(element.graphElement());
                }
            }
            return count;
        }

        /**
         * Counts 1 for the element itself plus the recursive count of each branch pattern.
         */
        private int graphElementCountOf(XL16UParser.GraphElementContext context) {
            if (context == null) {
                return 0;
            }
            int count = 1;
            for (XL16UParser.GraphBranchContext branch : context.graphBranch()) {
                count += graphElementCountOf(branch.graphPattern());
            }
            return count;
        }

        /**
         * Counts only top-level query elements that are local declarations. The next method counts
         * extent-visibility elements in the same way.
         */
        private int queryLocalDeclarationCountOf(XL16UParser.QueryPatternContext context) {
            if (context == null) {
                return 0;
            }
            int count = 0;
            for (XL16UParser.QueryElementContext element : context.queryElement()) {
                if (element.queryVariableDeclaration() != null) {
                    count++;
                }
            }
            return count;
        }

        private int extentVisibilityCountOf(XL16UParser.QueryPatternContext context) {
            if (context == null) {
                return 0;
            }
            int count = 0;
            for (XL16UParser.QueryElementContext element : context.queryElement()) {
                if (element.queryExtentVisibility() != null) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Flattens the pattern depth-first: each graph element comes before the elements of its
         * branches, and every other query element contributes one entry. An absent pattern gives
         * an empty list.
         */
        private List<XL16UQueryPatternElementIr> queryPatternElementsOf(XL16UParser.QueryPatternContext context) {
            if (context == null) {
                return Collections.<XL16UQueryPatternElementIr>emptyList();
            }
            ArrayList<XL16UQueryPatternElementIr> elements = new ArrayList<XL16UQueryPatternElementIr>();
            for (XL16UParser.QueryElementContext element : context.queryElement()) {
                appendQueryPatternElements(elements, element);
            }
            return elements;
        }

        private void appendQueryPatternElements(List<XL16UQueryPatternElementIr> elements, XL16UParser.QueryElementContext context) {
            if (context.graphElement() != null) {
                appendGraphPatternElements(elements, context.graphElement());
                return;
            }
            elements.add(queryPatternElementOf(context));
        }

        private void appendGraphPatternElements(List<XL16UQueryPatternElementIr> elements, XL16UParser.GraphElementContext context) {
            elements.add(queryPatternElementOf(context));
            for (XL16UParser.GraphBranchContext branch : context.graphBranch()) {
                appendGraphPatternElements(elements, branch.graphPattern());
            }
        }

        private void appendGraphPatternElements(List<XL16UQueryPatternElementIr> elements, XL16UParser.GraphPatternContext context) {
            if (context == null) {
                return;
            }
            for (int i = 0; i < context.getChildCount(); i++) {
                if (context.getChild(i) instanceof XL16UParser.GraphElementContext) {
                    appendGraphPatternElements(elements, (XL16UParser.GraphElementContext) context.getChild(i));
                }
            }
        }

        /**
         * An extent-visibility element records "@" and its expression; a local declaration records
         * its symbol name and type text. The name comes from metadataOf, which runs physical-type
         * and unit resolution (and may add diagnostics) and returns null for a non-numeric type.
         * Anything unmatched becomes OTHER.
         */
        private XL16UQueryPatternElementIr queryPatternElementOf(XL16UParser.QueryElementContext context) {
            XL16UOffsetRange range = rangeOf(context);
            if (context.queryExtentVisibility() != null) {
                return XL16UQueryPatternElementIr.of(
                    XL16UQueryPatternElementIr.Kind.EXTENT_VISIBILITY,
                    range,
                    sourceTextOf(range),
                    "@",
                    context.queryExtentVisibility().expression().getText(),
                    0);
            }
            if (context.queryVariableDeclaration() != null) {
                XL16UParser.DeclarationCoreContext declaration = context.queryVariableDeclaration().declarationCore();
                return XL16UQueryPatternElementIr.of(
                    XL16UQueryPatternElementIr.Kind.QUERY_LOCAL_DECLARATION,
                    range,
                    sourceTextOf(range),
                    symbolNameOf(metadataOf(declaration)),
                    declaration.declarationType().getText(),
                    0);
            }
            if (context.graphElement() != null) {
                return queryPatternElementOf(context.graphElement());
            }
            return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.OTHER, range, sourceTextOf(range), "", "", 0);
        }

        /**
         * Classifies one graph element by the first matching alternative in a fixed order.
         * childCount is the number of branches and is kept for structural kinds, while guards and
         * edges record 0. The literal kind also stores the source text as its name.
         */
        private XL16UQueryPatternElementIr queryPatternElementOf(XL16UParser.GraphElementContext context) {
            XL16UOffsetRange range = rangeOf(context);
            String sourceText = sourceTextOf(range);
            int childCount = context.graphBranch().size();
            if (context.graphBinding() != null) {
                String binding = context.graphBinding().identifierName().getText();
                XL16UParser.ConstructorExpressionContext constructor = context.graphBinding().constructorExpression();
                return XL16UQueryPatternElementIr.of(
                    XL16UQueryPatternElementIr.Kind.BOUND_NODE,
                    range,
                    sourceText,
                    binding,
                    constructorNameOf(constructor),
                    childCount);
            }
            if (context.constructorExpression() != null) {
                return XL16UQueryPatternElementIr.of(
                    XL16UQueryPatternElementIr.Kind.NODE,
                    range,
                    sourceText,
                    constructorNameOf(context.constructorExpression()),
                    "",
                    childCount);
            }
            if (context.predicateElement() != null) {
                return XL16UQueryPatternElementIr.of(
                    XL16UQueryPatternElementIr.Kind.GUARD,
                    range,
                    sourceText,
                    "",
                    context.predicateElement().predicateExpression().getText(),
                    0);
            }
            if (context.bracketPredicate() != null) {
                return XL16UQueryPatternElementIr.of(
                    XL16UQueryPatternElementIr.Kind.GUARD,
                    range,
                    sourceText,
                    "",
                    context.bracketPredicate().expression().getText(),
                    0);
            }
            if (context.graphEdgeOperator() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.EDGE, range, sourceText, context.graphEdgeOperator().getText(), "", 0);
            }
            if (context.rootElement() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.ROOT, range, sourceText, "^", "", childCount);
            }
            if (context.anyGraphElement() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.ANY_NODE, range, sourceText, ".", "", childCount);
            }
            if (context.thisGraphElement() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.THIS_NODE, range, sourceText, "this", "", childCount);
            }
            if (context.graphTraversal() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.TRAVERSAL, range, sourceText, "", context.graphTraversal().getText(), childCount);
            }
            if (context.graphClique() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.CLIQUE, range, sourceText, "", context.graphClique().getText(), childCount);
            }
            // A group whose source is bracketed and reads as a condition becomes a GUARD, with the
            // bracket interior as its expression. Any other group stays GROUP.
            if (context.graphGroup() != null) {
                if (isBracketGuardSource(sourceText)) {
                    return XL16UQueryPatternElementIr.of(
                        XL16UQueryPatternElementIr.Kind.GUARD,
                        range,
                        sourceText,
                        "",
                        bracketInteriorOf(sourceText),
                        0);
                }
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.GROUP, range, sourceText, "", "", childCount);
            }
            if (context.graphContext() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.CONTEXT, range, sourceText, "", "", childCount);
            }
            if (context.graphControlProduction() != null) {
                return XL16UQueryPatternElementIr.of(
                    XL16UQueryPatternElementIr.Kind.CONTROL,
                    range,
                    sourceText,
                    "",
                    context.graphControlProduction().getStart().getText(),
                    childCount);
            }
            if (context.graphForProduction() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.FOR_PRODUCTION, range, sourceText, "for", "", childCount);
            }
            if (context.graphBlock() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.BLOCK, range, sourceText, "", "", childCount);
            }
            if (context.quoteExpression() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.QUOTE, range, sourceText, "", "", childCount);
            }
            if (context.literal() != null || context.quantityLiteral() != null) {
                return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.LITERAL, range, sourceText, sourceText, "", childCount);
            }
            return XL16UQueryPatternElementIr.of(XL16UQueryPatternElementIr.Kind.OTHER, range, sourceText, "", "", childCount);
        }

        /**
         * Examples: "[x > 0]" has interior "x > 0", which contains '>', so it is a guard;
         * "[!done]" and "[true]" are guards too. "[A B]" matches none of the tests and stays a
         * group.
         */
        private boolean isBracketGuardSource(String sourceText) {
            String trimmed = sourceText == null ? "" : sourceText.trim();
            if (!trimmed.startsWith("[") || !trimmed.endsWith("]")) {
                return false;
            }
            String interior = bracketInteriorOf(trimmed);
            return containsGuardOperator(interior)
                || interior.startsWith("!")
                || "true".equals(interior)
                || "false".equals(interior);
        }

        /**
         * Trims, strips one leading and one trailing character, then trims again. Input shorter
         * than two characters gives "".
         */
        private String bracketInteriorOf(String sourceText) {
            String trimmed = sourceText == null ? "" : sourceText.trim();
            return trimmed.length() < 2 ? "" : trimmed.substring(1, trimmed.length() - 1).trim();
        }

        /**
         * Plain substring tests on the raw text. ' in ' and ' instanceof ' need the surrounding
         * spaces, so "a in b" matches but an 'in' without a space on both sides does not.
         */
        private boolean containsGuardOperator(String text) {
            return text.indexOf("<=") >= 0
                || text.indexOf(">=") >= 0
                || text.indexOf("==") >= 0
                || text.indexOf("!=") >= 0
                || text.indexOf("||") >= 0
                || text.indexOf("&&") >= 0
                || text.indexOf(" instanceof ") >= 0
                || text.indexOf(" in ") >= 0
                || text.indexOf('<') >= 0
                || text.indexOf('>') >= 0;
        }

        /**
         * True only for a pattern with exactly one query element that is an any-node graph element
         * with no branches.
         */
        private boolean isAnyNodeOnlyQuery(XL16UParser.QueryPatternContext context) {
            if (context == null || context.queryElement().size() != 1) {
                return false;
            }
            XL16UParser.GraphElementContext graphElement = context.queryElement(0).graphElement();
            return graphElement != null
                && graphElement.anyGraphElement() != null
                && graphElement.graphBranch().isEmpty();
        }

        /**
         * Assigns patterns by their start relative to the arrow's first character. Among patterns
         * that start before it, the last one becomes the left side. The first pattern at or after
         * it becomes the right side, and later ones are ignored. Without an arrow, both sides are
         * null.
         */
        private RewritePatterns rewritePatternsOf(XL16UParser.RewriteStatementContext context) {
            if (context == null || context.rewriteArrow() == null) {
                return new RewritePatterns(null, null);
            }
            int arrowStart = context.rewriteArrow().getStart().getStartIndex();
            XL16UParser.GraphPatternContext left = null;
            XL16UParser.GraphPatternContext right = null;
            for (XL16UParser.GraphPatternContext pattern : context.graphPattern()) {
                if (pattern.getStart() != null && pattern.getStart().getStartIndex() < arrowStart) {
                    left = pattern;
                } else if (right == null) {
                    right = pattern;
                }
            }
            return new RewritePatterns(left, right);
        }

        /**
         * Each call starts a fresh scope, so declarations in different productions never collide
         * with each other.
         */
        private void validateProductionActionLocalDeclarations(XL16UParser.GraphPatternContext pattern) {
            if (pattern == null) {
                return;
            }
            collectProductionActionLocalDeclarations(pattern, new ProductionActionScope());
        }

        private void collectProductionActionLocalDeclarations(ParseTree tree, ProductionActionScope scope) {
            if (tree == null) {
                return;
            }
            // A graph control body opens a fresh action scope; its locals do not
            // collide with those of the enclosing production.
            if (tree instanceof XL16UParser.GraphControlBodyContext) {
                ProductionActionScope nested = new ProductionActionScope();
                for (int i = 0; i < tree.getChildCount(); i++) {
                    collectProductionActionLocalDeclarations(tree.getChild(i), nested);
                }
                return;
            }
            // A graph block's direct declarations join the current scope, and the recursion stops
            // at the block. Sibling blocks in one production therefore share a scope: if two
            // blocks both declare x, the second x is reported and linked back to the first.
            if (tree instanceof XL16UParser.GraphBlockContext) {
                collectGraphBlockLocalDeclarations((XL16UParser.GraphBlockContext) tree, scope);
                return;
            }
            for (int i = 0; i < tree.getChildCount(); i++) {
                collectProductionActionLocalDeclarations(tree.getChild(i), scope);
            }
        }

        /**
         * Only top-level elements of the block that are annotated declarations are examined; other
         * statements are skipped.
         */
        private void collectGraphBlockLocalDeclarations(XL16UParser.GraphBlockContext graphBlock, ProductionActionScope scope) {
            if (graphBlock == null || graphBlock.block() == null) {
                return;
            }
            for (XL16UParser.TopLevelElementContext element : graphBlock.block().topLevelElement()) {
                XL16UParser.AnnotatedDeclarationElementContext annotated = element.annotatedDeclarationElement();
                if (annotated == null || annotated.declaration() == null) {
                    continue;
                }
                for (ProductionLocalDeclaration declaration : productionLocalDeclarationsOf(annotated.declaration())) {
                    scope.declare(declaration);
                }
            }
        }

        /**
         * Takes the first name from the declaration core and then each tail name, each with the
         * range of its identifier's first token. If the core's name token is missing or empty, the
         * method returns without reading the tails.
         */
        private List<ProductionLocalDeclaration> productionLocalDeclarationsOf(XL16UParser.DeclarationContext declaration) {
            if (declaration == null) {
                return Collections.<ProductionLocalDeclaration>emptyList();
            }
            ArrayList<ProductionLocalDeclaration> declarations = new ArrayList<ProductionLocalDeclaration>();
            if (declaration.declarationCore() != null && declaration.declarationCore().identifierName() != null) {
                Token token = declaration.declarationCore().identifierName().getStart();
                if (token == null || token.getText() == null || token.getText().isEmpty()) {
                    return declarations;
                }
                declarations.add(new ProductionLocalDeclaration(token.getText(), rangeOf(token)));
            }
            for (XL16UParser.DeclarationTailContext tail : declaration.declarationTail()) {
                if (tail.identifierName() == null) {
                    continue;
                }
                Token token = tail.identifierName().getStart();
                if (token != null && token.getText() != null && !token.getText().isEmpty()) {
                    declarations.add(new ProductionLocalDeclaration(token.getText(), rangeOf(token)));
                }
            }
            return declarations;
        }

        /**
         * The diagnostic sits on the duplicate's identifier, links the first declaration as a
         * related span and suggests no recovery.
         */
        private void reportDuplicateProductionActionLocal(ProductionLocalDeclaration previous, ProductionLocalDeclaration duplicate) {
            this.diagnostics.add(XL16UParserIntegrationSeam.syntaxError(
                "XL16U-PRODUCTION-ACTION-DUPLICATE-LOCAL",
                "parser.semantic.production-scope",
                "graphBlock",
                XL16UParserDiagnosticContract.token("IDENTIFIER", duplicate.name, duplicate.range),
                Collections.<String>emptyList(),
                XL16UParserDiagnosticContract.RecoveryAction.NONE,
                "Duplicate local declaration '" + duplicate.name + "' in the same XL production action scope.",
                "Rename one variable. In XL production contexts, action-block braces are flattened like XL 1.2 scripts, so their local declarations share the surrounding production scope.",
                Collections.singletonList(XL16UParserDiagnosticContract.relatedSpan(
                    "First declaration of '" + duplicate.name + "'",
                    previous.range))));
        }

        /**
         * Inner, non-static class, so declare can report through the enclosing listener. The first
         * declaration of a name stays in the map, so a third declaration of that name is also
         * reported against the first.
         */
        private final class ProductionActionScope {
            private final Map<String, ProductionLocalDeclaration> locals = new LinkedHashMap<String, ProductionLocalDeclaration>();

            void declare(ProductionLocalDeclaration declaration) {
                ProductionLocalDeclaration previous = locals.get(declaration.name);
                if (previous == null) {
                    locals.put(declaration.name, declaration);
                } else {
                    reportDuplicateProductionActionLocal(previous, declaration);
                }
            }
        }

        private static final class ProductionLocalDeclaration {
            private final String name;
            private final XL16UOffsetRange range;

            ProductionLocalDeclaration(String name, XL16UOffsetRange range) {
                this.name = name;
                this.range = range;
            }
        }

        /**
         * Left and right sides of a rewrite; either may be null.
         */
        private static final class RewritePatterns {
            private final XL16UParser.GraphPatternContext leftPattern;
            private final XL16UParser.GraphPatternContext rightPattern;

            RewritePatterns(XL16UParser.GraphPatternContext leftPattern, XL16UParser.GraphPatternContext rightPattern) {
                this.leftPattern = leftPattern;
                this.rightPattern = rightPattern;
            }
        }

        /**
         * Order matters: fully qualified java.lang.Math calls and the listed bare math names are
         * classed as intrinsic before the dot test runs. So "java.lang.Math.sqrt" is intrinsic
         * while "Util.sqrt" is foreign-boundary. Aggregate names match only without a dot, and a
         * null callee is plain.
         */
        private String callFamilyOf(String callee) {
            if (callee == null) {
                return "plain";
            }
            if (callee.startsWith("java.lang.Math.")) {
                return "intrinsic";
            }
            if ("sqrt".equals(callee) || "abs".equals(callee) || "sin".equals(callee) || "cos".equals(callee)
                || "tan".equals(callee) || "exp".equals(callee) || "log".equals(callee) || "pow".equals(callee)) {
                return "intrinsic";
            }
            if (callee.indexOf('.') >= 0) {
                return "foreign-boundary";
            }
            if ("weighted_avg".equals(callee) || "sum".equals(callee) || "avg".equals(callee)
                || "min".equals(callee) || "max".equals(callee)) {
                return "aggregate";
            }
            return "plain";
        }

        private boolean callRequiresBoundaryClassification(String callee) {
            return "foreign-boundary".equals(callFamilyOf(callee));
        }

        /**
         * Unit parse failures are caught here and simply mean unknown; no diagnostic is added for
         * quantity literals.
         */
        private boolean quantityUnitKnown(String unitText) {
            try {
                return UNIT_PARSER.parseUnitExpression(unitText, XL16UUnitParseContext.QUANTITY_LITERAL).getUnit() != null;
            } catch (XL16UUnitParseException e) {
                return false;
            }
        }

        /**
         * Clamps both ends into the source, so out-of-range offsets cannot throw. Example: a range
         * from 5 to 12 on a 10-character source yields the text from 5 to 10, and a start past the
         * end yields "".
         */
        private String sourceTextOf(XL16UOffsetRange range) {
            int start = Math.max(0, Math.min(range.getStart(), this.source.length()));
            int end = Math.max(start, Math.min(range.getEnd(), this.source.length()));
            return this.source.substring(start, end);
        }

        private String symbolNameOf(XL16USymbolMetadata metadata) {
            return metadata == null ? null : metadata.getSymbolName();
        }

        /**
         * True when at least one parameter carries a physical annotation, a preferred unit or a
         * range contract. An absent list gives false.
         */
        private boolean hasParameterContract(XL16UParser.ParameterListContext context) {
            return context != null && context.parameter().stream().anyMatch(this::hasContract);
        }

        private boolean hasParameterContract(XL16UParser.ModuleParameterListContext context) {
            // Module parameters without an inner parameter count as having no contract.
            return context != null && context.moduleParameter().stream().anyMatch(p -> hasContract(p.parameter()));
        }

        private boolean hasContract(XL16UParser.ParameterContext parameter) {
            return parameter != null && (parameter.physicalAnnotation() != null
                || parameter.preferredUnit() != null || parameter.rangeContract() != null);
        }

        /**
         * Declares each parameter that yields metadata in the symbol registry as a side effect,
         * and returns those parameters in order. Parameters with a non-numeric type or an empty
         * name are left out, which callers detect by comparing sizes.
         */
        private List<XL16USymbolMetadata> parametersOf(XL16UParser.ParameterListContext context) {
            if (context == null) {
                return Collections.<XL16USymbolMetadata>emptyList();
            }
            ArrayList<XL16USymbolMetadata> parameters = new ArrayList<XL16USymbolMetadata>();
            for (XL16UParser.ParameterContext parameter : context.parameter()) {
                XL16USymbolMetadata metadata = metadataOf(parameter);
                if (metadata != null) {
                    declareSymbol(metadata);
                    parameters.add(metadata);
                }
            }
            return parameters;
        }

        private List<XL16USymbolMetadata> parametersOf(XL16UParser.ModuleParameterListContext context) {
            if (context == null) {
                return Collections.<XL16USymbolMetadata>emptyList();
            }
            ArrayList<XL16USymbolMetadata> parameters = new ArrayList<XL16USymbolMetadata>();
            for (XL16UParser.ModuleParameterContext moduleParameter : context.moduleParameter()) {
                if (moduleParameter.parameter() == null) {
                    continue;
                }
                XL16USymbolMetadata metadata = metadataOf(moduleParameter.parameter());
                if (metadata != null) {
                    declareSymbol(metadata);
                    parameters.add(metadata);
                }
            }
            return parameters;
        }

        private void declareSymbol(XL16USymbolMetadata metadata) {
            if (metadata != null) {
                this.symbolMetadata.declare(metadata);
            }
        }

        /**
         * Returns null when there is no name or the declared type is not numeric. Otherwise the
         * physical type and the range may each still be null, and resolving the physical type may
         * add diagnostics.
         */
        private XL16USymbolMetadata metadataOf(XL16UParser.DeclarationCoreContext context) {
            if (context == null || context.identifierName() == null) {
                return null;
            }
            String name = identifierNameTextOf(context.identifierName());
            if (name == null) {
                return null;
            }
            return metadataOf(
                name,
                numericTypeOf(context.declarationType()),
                physicalTypeOf(context.physicalAnnotation(), context.preferredUnit()),
                semanticRangeOf(context.rangeContract(), numericTypeOf(context.declarationType())));
        }

        private XL16USymbolMetadata metadataOf(XL16UParser.ParameterContext context) {
            if (context == null || context.identifierName() == null) {
                return null;
            }
            String name = identifierNameTextOf(context.identifierName());
            if (name == null) {
                return null;
            }
            return metadataOf(
                name,
                numericTypeOf(context.declarationType()),
                physicalTypeOf(context.physicalAnnotation(), context.preferredUnit()),
                semanticRangeOf(context.rangeContract(), numericTypeOf(context.declarationType())));
        }

        /**
         * The numeric type is the only part that symbol metadata requires.
         */
        private XL16USymbolMetadata metadataOf(
            String name,
            XL16UNumericType numericType,
            XL16UPhysicalType physicalType,
            XL16URangeInterval range) {
            if (numericType == null) {
                return null;
            }
            return new XL16USymbolMetadata(name, numericType, physicalType, range);
        }

        /**
         * Empty identifier text is treated like a missing identifier.
         */
        private String identifierNameTextOf(XL16UParser.IdentifierNameContext context) {
            if (context == null) {
                return null;
            }
            String text = context.getText();
            return text == null || text.isEmpty() ? null : text;
        }

        /**
         * Returns null when there is no declared type or it is not numeric. The scalar contract
         * combines the numeric type, the physical type with the callable's preferred unit, and the
         * callable's range contract. One or more array markers wrap it in an array contract.
         */
        private XL16UValueContract returnContractOf(XL16UParser.CallableReturnTypeContext context, XL16UParser.PreferredUnitContext preferredUnit) {
            if (context == null || context.declarationType() == null) {
                return null;
            }
            XL16UNumericType numericType = numericTypeOf(context.declarationType());
            if (numericType == null) {
                return null;
            }
            XL16UValueContract scalarContract = XL16UValueContract.of(
                numericType,
                physicalTypeOf(context.physicalAnnotation(), preferredUnit),
                semanticRangeOf(callableRangeContractOf(context), numericType));
            return context.arrayMarker().isEmpty() ? scalarContract : XL16UValueContract.arrayOf(scalarContract);
        }

        /**
         * The range contract belongs to the callable declaration, not to its return type, so it is
         * reached through the parent. Any other parent yields no contract.
         */
        private XL16UParser.RangeContractContext callableRangeContractOf(XL16UParser.CallableReturnTypeContext context) {
            return context.getParent() instanceof XL16UParser.CallableDeclarationContext
                ? ((XL16UParser.CallableDeclarationContext) context.getParent()).rangeContract()
                : null;
        }

        private XL16UNumericType numericTypeOf(XL16UParser.DeclarationTypeContext context) {
            if (context == null || context.numericType() == null) {
                return null;
            }
            return numericTypeOf(context.numericType());
        }

        private XL16UNumericType numericTypeOf(XL16UParser.NumericTypeContext context) {
            return context == null ? null : XL16UNumericType.forKeyword(context.getText());
        }

        /**
         * Resolution order: built-in source types, then aliases, then a named type from the
         * registry, then a structural parse of the text as a unit expression. Only the structural
         * fallback adds diagnostics of its own. A valid preferred unit is attached to the result;
         * an invalid one is reported by unitOf, and the type is returned without it.
         */
        private XL16UPhysicalType physicalTypeOf(XL16UParser.PhysicalAnnotationContext physicalAnnotation, XL16UParser.PreferredUnitContext preferredUnit) {
            if (physicalAnnotation == null) {
                return null;
            }
            String text = physicalAnnotationText(physicalAnnotation);
            // The registry lookup happens first, but its result is used only when the built-in and
            // alias lookups both fail.
            XL16UPhysicalTypeRegistry.NamedType namedType = XL16UPhysicalTypeRegistry.getInstance().resolve(text);
            XL16UPhysicalType physicalType = XL16UBuiltInPhysicalTypes.resolveSourceType(text);
            if (physicalType == null) {
                physicalType = aliasPhysicalTypeOf(text);
            }
            if (physicalType == null) {
                physicalType = namedType == null
                    ? structuralPhysicalTypeOf(physicalAnnotation, text)
                    : namedType.createType();
            }
            if (physicalType == null) {
                return null;
            }
            XL16UUnit unit = unitOf(preferredUnit, physicalType);
            return unit == null ? physicalType : physicalType.withPreferredUnit(unit);
        }

        /**
         * User aliases declared earlier in the walk are checked before built-in aliases, so a user
         * alias shadows a built-in one of the same name. Declaring the alias with null arguments
         * yields its physical type, and a semantic violation there is treated as no alias.
         */
        private XL16UPhysicalType aliasPhysicalTypeOf(String text) {
            XL16UAliasDefinition alias = aliasRegistry.resolve(text);
            if (alias == null) {
                alias = XL16UBuiltInAliases.resolveAlias(text);
            }
            if (alias == null) {
                return null;
            }
            try {
                return alias.declare(null, null).getPhysicalType();
            } catch (XL16USemanticViolation e) {
                return null;
            }
        }

        /**
         * Parses the annotation text as a unit expression and takes the type's dimension from the
         * parsed unit. The registry supplies a canonical name when it resolves one for that
         * dimension. Both a parse failure and a temperature unit produce a diagnostic and null.
         */
        private XL16UPhysicalType structuralPhysicalTypeOf(
            XL16UParser.PhysicalAnnotationContext physicalAnnotation,
            String text) {
            try {
                XL16UParsedUnitExpression expression = UNIT_PARSER.parseUnitExpression(
                    text,
                    XL16UUnitParseContext.UNIT_DECLARATION);
                XL16UUnit unit = expression.getUnit();
                DimensionVector dimension = unit.getDimensionVector();
                // base dimension 4 is temperature
                if (dimension.equals(DimensionVector.base(DimensionVector.THERMODYNAMIC_TEMPERATURE))) {
                    // The temperature shorthand is rejected because, as the message says, it does
                    // not say which of the two temperature types is meant.
                    reportPhysicalAnnotationDiagnostic(
                        physicalAnnotation,
                        "XL16U-ANTLR-TEMPERATURE-SHORTHAND",
                        "Concrete-unit shorthand '" + text + "' is ambiguous for temperature contracts.",
                        "Write TEMPERATURE with <degC> or TEMPERATURE_DIFF with <K> explicitly.");
                    return null;
                }
                // The named type is used only for its name; the unit parsed from the annotation
                // stays the type's unit.
                XL16UPhysicalTypeRegistry.NamedType canonical = XL16UPhysicalTypeRegistry.getInstance()
                    .resolveUniqueByDimension(dimension);
                return new XL16UPhysicalType(dimension, unit, canonical == null ? null : canonical.getName(), null);
            } catch (XL16UUnitParseException e) {
                reportPhysicalAnnotationDiagnostic(
                    physicalAnnotation,
                    "XL16U-ANTLR-UNKNOWN-PHYSICAL-TYPE",
                    e.getMessage(),
                    "Use a built-in XL 1.6U physical type, alias, or concrete unit expression.");
                return null;
            }
        }

        /**
         * Returns null without a diagnostic here when there is no preferred unit or no physical
         * type to check against; an unparseable unit has already been reported by
         * parsePreferredUnit. A unit whose dimension differs from the type's canonical dimension,
         * or one the built-in rules forbid for the type, is reported and dropped.
         */
        private XL16UUnit unitOf(XL16UParser.PreferredUnitContext preferredUnit, XL16UPhysicalType physicalType) {
            if (preferredUnit == null) {
                return null;
            }
            XL16UUnit unit = parsePreferredUnit(preferredUnit);
            if (unit == null || physicalType == null) {
                return null;
            }
            if (!unit.getDimensionVector().equals(physicalType.getCanonicalDimensionVector())) {
                String unitText = preferredUnitText(preferredUnit);
                reportPreferredUnitDiagnostic(
                    preferredUnit,
                    "XL16U-ANTLR-UNIT-DIMENSION",
                    "Preferred unit '" + unitText + "' does not match physical type dimension '" + physicalType.getSemanticTypeName() + "'.",
                    "Use a unit with the same physical dimension or change the physical annotation.");
                return null;
            }
            // Even when the dimensions match, the built-in rules can forbid a unit for a type; the
            // hint names angle, which accepts only rad and deg.
            if (!XL16UBuiltInPhysicalTypes.isPreferredUnitAllowed(physicalType, unit)) {
                String unitText = preferredUnitText(preferredUnit);
                reportPreferredUnitDiagnostic(
                    preferredUnit,
                    "XL16U-ANTLR-UNIT-DIMENSION",
                    "Preferred unit '" + unitText + "' is not valid for this physical type.",
                    "Angle supports only rad and deg as preferred/display units.");
                return null;
            }
            return unit;
        }

        /**
         * Parses the text inside the preferred unit's delimiters in the preferred-unit context. On
         * failure it reports XL16U-ANTLR-UNKNOWN-UNIT with the parser's message and returns null.
         */
        private XL16UUnit parsePreferredUnit(XL16UParser.PreferredUnitContext preferredUnit) {
            try {
                XL16UParsedUnitExpression expression = UNIT_PARSER.parseUnitExpression(
                    preferredUnitText(preferredUnit),
                    XL16UUnitParseContext.PREFERRED_UNIT);
                return expression.getUnit();
            } catch (XL16UUnitParseException e) {
                reportPreferredUnitDiagnostic(
                    preferredUnit,
                    "XL16U-ANTLR-UNKNOWN-UNIT",
                    e.getMessage(),
                    "Define the project/session unit first or use a built-in XL 1.6U unit.");
                return null;
            }
        }

        /**
         * Both report helpers anchor the diagnostic on the inner text span, without the
         * delimiters, and add no expected tokens or recovery action.
         */
        private void reportPreferredUnitDiagnostic(
            XL16UParser.PreferredUnitContext preferredUnit,
            String ruleId,
            String explanation,
            String hint) {
            if (preferredUnit == null) {
                return;
            }
            this.diagnostics.add(XL16UParserIntegrationSeam.syntaxError(
                ruleId,
                "parser.semantic.unit",
                "preferredUnit",
                preferredUnitToken(preferredUnit),
                Collections.<String>emptyList(),
                XL16UParserDiagnosticContract.RecoveryAction.NONE,
                explanation,
                hint));
        }

        private void reportPhysicalAnnotationDiagnostic(
            XL16UParser.PhysicalAnnotationContext physicalAnnotation,
            String ruleId,
            String explanation,
            String hint) {
            if (physicalAnnotation == null) {
                return;
            }
            this.diagnostics.add(XL16UParserIntegrationSeam.syntaxError(
                ruleId,
                "parser.semantic.physical-type",
                "physicalAnnotation",
                physicalAnnotationToken(physicalAnnotation),
                Collections.<String>emptyList(),
                XL16UParserDiagnosticContract.RecoveryAction.NONE,
                explanation,
                hint));
        }

        /**
         * The token text and range both come from the inner span, so the diagnostic highlights
         * only the annotation's content.
         */
        private XL16UParserDiagnosticContract.ParserToken physicalAnnotationToken(
            XL16UParser.PhysicalAnnotationContext physicalAnnotation) {
            int start = physicalAnnotationInnerStart(physicalAnnotation);
            int end = physicalAnnotationInnerEnd(physicalAnnotation);
            return XL16UParserDiagnosticContract.token(
                "PHYSICAL_ANNOTATION",
                this.source.substring(start, end),
                XL16UOffsetRange.of(start, end));
        }

        private String physicalAnnotationText(XL16UParser.PhysicalAnnotationContext physicalAnnotation) {
            if (physicalAnnotation == null) {
                return null;
            }
            return this.source.substring(
                physicalAnnotationInnerStart(physicalAnnotation),
                physicalAnnotationInnerEnd(physicalAnnotation));
        }

        /**
         * Example: an annotation whose first token starts at 10 and whose last token ends at 14
         * gives the inner span 11 to 14, dropping the first and last characters. The Math.max in
         * the end method makes a two-character annotation yield an empty span rather than a
         * reversed one.
         */
        private int physicalAnnotationInnerStart(XL16UParser.PhysicalAnnotationContext physicalAnnotation) {
            return Math.max(0, physicalAnnotation.getStart().getStartIndex() + 1);
        }

        private int physicalAnnotationInnerEnd(XL16UParser.PhysicalAnnotationContext physicalAnnotation) {
            return Math.max(
                physicalAnnotationInnerStart(physicalAnnotation),
                physicalAnnotation.getStop().getStopIndex());
        }

        private XL16UParserDiagnosticContract.ParserToken preferredUnitToken(XL16UParser.PreferredUnitContext preferredUnit) {
            int start = preferredUnitInnerStart(preferredUnit);
            int end = preferredUnitInnerEnd(preferredUnit);
            return XL16UParserDiagnosticContract.token(
                "UNIT_EXPRESSION",
                this.source.substring(start, end),
                XL16UOffsetRange.of(start, end));
        }

        private String preferredUnitText(XL16UParser.PreferredUnitContext preferredUnit) {
            return this.source.substring(preferredUnitInnerStart(preferredUnit), preferredUnitInnerEnd(preferredUnit));
        }

        /**
         * Same inner-span arithmetic as for physical annotations: start just after the first
         * character, and end at the index of the last character, which substring treats as
         * exclusive.
         */
        private int preferredUnitInnerStart(XL16UParser.PreferredUnitContext preferredUnit) {
            return Math.max(0, preferredUnit.getStart().getStartIndex() + 1);
        }

        private int preferredUnitInnerEnd(XL16UParser.PreferredUnitContext preferredUnit) {
            return Math.max(preferredUnitInnerStart(preferredUnit), preferredUnit.getStop().getStopIndex());
        }

        /**
         * Builds an interval only when there is a numeric type and exactly two bound expressions
         * whose texts the numeric type parses as literals. A name or call as a bound yields null.
         * Bound texts are kept alongside their parsed values, and inclusivity is read from the
         * delimiter characters.
         */
        private XL16URangeInterval semanticRangeOf(XL16UParser.RangeContractContext context, XL16UNumericType numericType) {
            if (context == null || numericType == null || context.expression().size() != 2) {
                return null;
            }
            String lowerText = context.expression(0).getText();
            String upperText = context.expression(1).getText();
            Number lower = numericType.parseLiteral(lowerText);
            Number upper = numericType.parseLiteral(upperText);
            if (lower == null || upper == null) {
                return null;
            }
            return new XL16URangeInterval(lowerText, lower, isLowerInclusive(context), upperText, upper, isUpperInclusive(context));
        }

        /**
         * The lower bound is inclusive only when the source character at the contract's start is
         * '['; any other opening character makes it exclusive.
         */
        private boolean isLowerInclusive(XL16UParser.RangeContractContext context) {
            return context != null
                && "[".equals(this.source.substring(
                    context.getStart().getStartIndex(),
                    context.getStart().getStartIndex() + 1));
        }

        /**
         * The upper bound is inclusive only when the contract's last token text is exactly "]".
         */
        private boolean isUpperInclusive(XL16UParser.RangeContractContext context) {
            if (context == null || context.getStop() == null) {
                return false;
            }
            return "]".equals(context.getStop().getText());
        }

        /**
         * Unlike semanticRangeOf, this keeps non-literal bounds, recording their text and offsets
         * together with a literal flag for each bound.
         */
        private ExpressionRangeContract expressionRangeContractOf(XL16UParser.RangeContractContext context) {
            if (context == null || context.expression(0) == null || context.expression(1) == null) {
                return null;
            }
            String lowerText = context.expression(0).getText();
            String upperText = context.expression(1).getText();
            return new ExpressionRangeContract(
                lowerText,
                upperText,
                rangeOf(context.expression(0)),
                rangeOf(context.expression(1)),
                rangeOf(context),
                isNumericLiteral(lowerText),
                isNumericLiteral(upperText));
        }

        /**
         * Double.parseDouble decides: "10", "1.5" and "-2" count as literals, while "n" and
         * "max(a)" do not.
         */
        private boolean isNumericLiteral(String text) {
            if (text == null) {
                return false;
            }
            try {
                Double.parseDouble(text);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }
    }

    /**
     * Converts a context to a half-open [start, end) offset range, turning the stop token's
     * inclusive index into an exclusive end. Example: a context from offset 12 whose stop token
     * ends at 15 gives [12, 16). When the stop index lies before the start, as with an empty rule
     * match, the range is empty at the start; a missing start token gives offset 0.
     */
    private static XL16UOffsetRange rangeOf(ParserRuleContext context) {
        Token start = context.getStart();
        Token stop = context.getStop();
        int startOffset = start == null ? 0 : Math.max(0, start.getStartIndex());
        int endOffset = startOffset;
        if (stop != null) {
            int stopIndex = stop.getStopIndex();
            endOffset = stopIndex >= startOffset ? stopIndex + 1 : startOffset;
        }
        return XL16UOffsetRange.of(startOffset, endOffset);
    }

    /**
     * Same half-open conversion for a single token; a null token gives the empty range at 0.
     */
    private static XL16UOffsetRange rangeOf(Token token) {
        if (token == null) {
            return XL16UOffsetRange.of(0, 0);
        }
        int startOffset = Math.max(0, token.getStartIndex());
        int stopIndex = token.getStopIndex();
        int endOffset = stopIndex >= startOffset ? stopIndex + 1 : startOffset;
        return XL16UOffsetRange.of(startOffset, endOffset);
    }

    /**
     * Turns ANTLR lexer and parser error callbacks into ParserDiagnostic entries in the shared
     * list. It keeps the source so offsets can be rebuilt from line and column, and so unclosed
     * opening delimiters before an error can be found and attached as related spans.
     */
    private static final class DiagnosticListener extends BaseErrorListener {
        private final String source;
        private final List<ParserDiagnostic> diagnostics;

        private DiagnosticListener(String source, List<ParserDiagnostic> diagnostics) {
            this.source = source;
            this.diagnostics = diagnostics;
        }

        /**
         * Builds one diagnostic per callback from the offending token and its offsets, the
         * parser's expected tokens, related spans for unclosed delimiters, and a recovery action
         * inferred from the message text. When neither forbidden-operator check applies, the rule
         * id is XL16U-ANTLR-SYNTAX, the explanation quotes ANTLR's message and the hint comes from
         * fixHint.
         */
        @Override
        public void syntaxError(
            Recognizer<?, ?> recognizer,
            Object offendingSymbol,
            int line,
            int charPositionInLine,
            String msg,
            RecognitionException e) {
            ParserToken token = createToken(offendingSymbol, line, charPositionInLine);
            List<String> expected = expectedTokenNames(recognizer);
            List<RelatedSpan> relatedSpans = relatedDelimiterSpans(
                expected,
                msg,
                token.getText(),
                token.getRange().getStart());
            RecoveryAction recoveryAction = recoveryAction(msg, token, expected);
            boolean forbiddenShift = isForbiddenShiftToken(token.getRange().getStart());
            boolean forbiddenBitwise = isForbiddenBitwiseToken(token.getRange().getStart());
            this.diagnostics.add(XL16UParserIntegrationSeam.syntaxError(
                forbiddenShift ? "XL16U-OPERATOR-SHIFT-FORBIDDEN"
                    : forbiddenBitwise ? "XL16U-OPERATOR-BITWISE-FORBIDDEN" : "XL16U-ANTLR-SYNTAX",
                forbiddenShift || forbiddenBitwise ? "operator.forbidden" : "parser.syntax",
                "compilationUnit",
                token,
                expected,
                forbiddenShift || forbiddenBitwise ? RecoveryAction.NONE : recoveryAction,
                forbiddenShift ? "XL 1.6U does not allow shift operators in unit-aware expressions."
                    : forbiddenBitwise ? "XL 1.6U does not allow bitwise operators in unit-aware expressions."
                    : "ANTLR XL 1.6U parser reported: " + msg,
                forbiddenShift || forbiddenBitwise ? "Use arithmetic, comparison, or explicit helper methods instead; unit-aware values must not be manipulated with bit-level operators."
                    : fixHint(recoveryAction, token, expected),
                relatedSpans));
        }

        private boolean isForbiddenShiftToken(int start) {
            return false;
        }

        private boolean isForbiddenBitwiseToken(int start) {
            return false;
        }

        /**
         * Parser errors pass the offending Token. Lexer errors pass no token, so their position is
         * rebuilt from line and column and reported as a zero-width UNKNOWN token with empty text.
         * An EOF token is moved to a zero-width range at the end of the source.
         */
        private ParserToken createToken(Object offendingSymbol, int line, int charPositionInLine) {
            if (offendingSymbol instanceof Token) {
                Token token = (Token) offendingSymbol;
                int start = Math.max(0, token.getStartIndex());
                int stop = token.getStopIndex();
                int end = stop >= start ? stop + 1 : start;
                if (token.getType() == Token.EOF) {
                    start = this.source.length();
                    end = this.source.length();
                }
                return XL16UParserDiagnosticContract.token(
                    token.getType() == Token.EOF ? "EOF" : tokenName(token),
                    token.getText() == null ? "" : token.getText(),
                    XL16UOffsetRange.of(start, end));
            }
            int offset = offsetFromLineColumn(line, charPositionInLine);
            return XL16UParserDiagnosticContract.token("UNKNOWN", "", XL16UOffsetRange.of(offset, offset));
        }

        private String tokenName(Token token) {
            return displayTokenName(XL16UParser.VOCABULARY, token.getType());
        }

        private int offsetFromLineColumn(int line, int column) {
            int currentLine = 1;
            int currentColumn = 0;
            for (int i = 0; i < this.source.length(); i++) {
                if (currentLine == line && currentColumn == column) {
                    return i;
                }
                char ch = this.source.charAt(i);
                if (ch == '\n') {
                    currentLine++;
                    currentColumn = 0;
                } else {
                    currentColumn++;
                }
            }
            return this.source.length();
        }

        /**
         * Only a parser has an expected-token set, so lexer errors get an empty list. Names go
         * through displayTokenName, so they match the friendly forms used in hints.
         */
        private List<String> expectedTokenNames(Recognizer<?, ?> recognizer) {
            if (!(recognizer instanceof Parser)) {
                return Collections.emptyList();
            }
            Parser parser = (Parser) recognizer;
            Vocabulary vocabulary = parser.getVocabulary();
            ArrayList<String> names = new ArrayList<String>();
            for (int tokenType : parser.getExpectedTokens().toList()) {
                names.add(displayTokenName(vocabulary, tokenType));
            }
            return names;
        }

        /**
         * Keys off ANTLR's standard message prefixes. Example: "missing ';' at '}'" gives
         * INSERT_MISSING_TOKEN, and "extraneous input" gives SKIP_UNTIL_EXPECTED_TOKEN on '(' and
         * DELETE_UNEXPECTED_TOKEN otherwise. A lexer "token recognition error" gives
         * DELETE_UNEXPECTED_TOKEN, and any other message gives NONE.
         */
        private RecoveryAction recoveryAction(String message, ParserToken token, List<String> expected) {
            if (message == null) {
                return RecoveryAction.NONE;
            }
            if (message.startsWith("missing ")) {
                return RecoveryAction.INSERT_MISSING_TOKEN;
            }
            if (message.startsWith("extraneous input ")) {
                if ("(".equals(token.getText())) {
                    return RecoveryAction.SKIP_UNTIL_EXPECTED_TOKEN;
                }
                return RecoveryAction.DELETE_UNEXPECTED_TOKEN;
            }
            if (message.startsWith("mismatched input ")) {
                return mismatchedRecoveryAction(token, expected);
            }
            if (message.startsWith("token recognition error")) {
                return RecoveryAction.DELETE_UNEXPECTED_TOKEN;
            }
            if (message.startsWith("no viable alternative")) {
                return RecoveryAction.SKIP_UNTIL_EXPECTED_TOKEN;
            }
            return RecoveryAction.NONE;
        }

        /**
         * With no expected tokens, nothing is suggested. A mismatch on EOF suggests inserting a
         * token, and any other mismatch suggests skipping ahead.
         */
        private RecoveryAction mismatchedRecoveryAction(ParserToken token, List<String> expected) {
            if (expected == null || expected.isEmpty()) {
                return RecoveryAction.NONE;
            }
            if ("EOF".equals(token.getTypeName()) || "end of file".equals(token.getTypeName())) {
                return RecoveryAction.INSERT_MISSING_TOKEN;
            }
            return RecoveryAction.SKIP_UNTIL_EXPECTED_TOKEN;
        }

        /**
         * Example: INSERT_MISSING_TOKEN with expected ';' and identifier yields "Insert ';' or
         * identifier before the highlighted token."
         */
        private String fixHint(RecoveryAction recoveryAction, ParserToken token, List<String> expected) {
            if (recoveryAction == RecoveryAction.INSERT_MISSING_TOKEN) {
                return "Insert " + describeExpectedForHint(expected) + " before the highlighted token.";
            }
            if (recoveryAction == RecoveryAction.DELETE_UNEXPECTED_TOKEN) {
                return "Remove the unexpected token '" + token.getText() + "' or move it to a valid XL 1.6U construct.";
            }
            if (recoveryAction == RecoveryAction.SKIP_UNTIL_EXPECTED_TOKEN) {
                return "Rewrite this construct until the parser can continue at " + describeExpectedForHint(expected) + ".";
            }
            return "Fix the XL 1.6U syntax at the highlighted token.";
        }

        /**
         * Joins the names with commas and a final "or": three names a, b and c give "a, b or c". A
         * single name is returned unchanged.
         */
        private String describeExpectedForHint(List<String> expected) {
            if (expected == null || expected.isEmpty()) {
                return "the expected XL 1.6U token";
            }
            if (expected.size() == 1) {
                return expected.get(0);
            }
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < expected.size(); i++) {
                if (i > 0) {
                    b.append(i + 1 == expected.size() ? " or " : ", ");
                }
                b.append(expected.get(i));
            }
            return b.toString();
        }

        /**
         * Preference order: end of file for EOF, a friendly form for common symbolic names, the
         * grammar's literal name (which ANTLR keeps quoted), the vocabulary's display name, and
         * finally "token" followed by the number.
         */
        private String displayTokenName(Vocabulary vocabulary, int tokenType) {
            if (tokenType == Token.EOF) {
                return "end of file";
            }
            String symbolicName = vocabulary.getSymbolicName(tokenType);
            if (symbolicName != null) {
                String displayName = friendlySymbolicTokenName(symbolicName);
                if (displayName != null) {
                    return displayName;
                }
            }
            String literalName = vocabulary.getLiteralName(tokenType);
            if (literalName != null) {
                return literalName;
            }
            String displayName = vocabulary.getDisplayName(tokenType);
            return displayName == null ? "token " + tokenType : displayName;
        }

        /**
         * Only these symbolic names get friendly forms; all others fall through to the literal
         * name in displayTokenName.
         */
        private String friendlySymbolicTokenName(String symbolicName) {
            if ("IDENTIFIER".equals(symbolicName)) {
                return "identifier";
            }
            if ("NUMBER".equals(symbolicName)) {
                return "number";
            }
            if ("STRING_LITERAL".equals(symbolicName)) {
                return "string literal";
            }
            if ("SEMI".equals(symbolicName)) {
                return "';'";
            }
            if ("COMMA".equals(symbolicName)) {
                return "','";
            }
            if ("LPAREN".equals(symbolicName)) {
                return "'('";
            }
            if ("RPAREN".equals(symbolicName)) {
                return "')'";
            }
            if ("LBRACK".equals(symbolicName)) {
                return "'['";
            }
            if ("RBRACK".equals(symbolicName)) {
                return "']'";
            }
            if ("LBRACE".equals(symbolicName)) {
                return "'{'";
            }
            if ("RBRACE".equals(symbolicName)) {
                return "'}'";
            }
            if ("LT".equals(symbolicName)) {
                return "'<'";
            }
            if ("GT".equals(symbolicName)) {
                return "'>'";
            }
            return null;
        }

        /**
         * For each delimiter kind whose closer is expected, a span is added at the last unclosed
         * opener before the error. If none applies, an offending '(' points at itself, and an
         * error on ';' or on empty token text points at the nearest unclosed opener of any kind.
         * Example: for "f(a;" with ')' expected at offset 3, the span covers the '(' at offset 1.
         */
        private List<RelatedSpan> relatedDelimiterSpans(
            List<String> expected,
            String message,
            String foundText,
            int beforeOffset) {
            ArrayList<RelatedSpan> spans = new ArrayList<RelatedSpan>();
            addRelatedDelimiterSpan(spans, expected, message, beforeOffset, "opening parenthesis", '(', ')', "')'", "RPAREN");
            addRelatedDelimiterSpan(spans, expected, message, beforeOffset, "opening bracket", '[', ']', "']'", "RBRACK");
            addRelatedDelimiterSpan(spans, expected, message, beforeOffset, "opening angle annotation", '<', '>', "'>'", "GT");
            if (spans.isEmpty() && "(".equals(foundText)) {
                spans.add(XL16UParserDiagnosticContract.relatedSpan(
                    "opening parenthesis",
                    XL16UOffsetRange.of(beforeOffset, beforeOffset + 1)));
            }
            if (spans.isEmpty() && isStatementBoundary(foundText)) {
                addNearestUnmatchedDelimiterSpan(spans, beforeOffset);
            }
            return spans;
        }

        private void addRelatedDelimiterSpan(
            List<RelatedSpan> spans,
            List<String> expected,
            String message,
            int beforeOffset,
            String label,
            char opener,
            char closer,
            String literalToken,
            String symbolicToken) {
            if (!containsExpected(expected, message, literalToken, symbolicToken)) {
                return;
            }
            int openerOffset = findLastUnmatchedOpener(opener, closer, beforeOffset);
            if (openerOffset >= 0) {
                spans.add(XL16UParserDiagnosticContract.relatedSpan(
                    label,
                    XL16UOffsetRange.of(openerOffset, openerOffset + 1)));
            }
        }

        /**
         * The closer counts as expected if it appears among the expected names in literal or
         * symbolic form, or if ANTLR's message contains its literal form, as in a "missing ')'"
         * message.
         */
        private boolean containsExpected(
            List<String> expected,
            String message,
            String literalToken,
            String symbolicToken) {
            for (String token : expected) {
                if (literalToken.equals(token) || symbolicToken.equals(token)) {
                    return true;
                }
            }
            return message != null && message.contains(literalToken);
        }

        /**
         * Scans raw characters from the start of the source up to the error, keeping a stack of
         * opener offsets. A closer pops the latest opener, and a closer with nothing open is
         * ignored; characters inside strings or comments are scanned like any others. Example: in
         * "g((x)" before offset 5, openers at 1 and 2 are pushed, the ')' at 4 pops 2, and 1 is
         * returned. -1 means nothing is open.
         */
        private int findLastUnmatchedOpener(char opener, char closer, int beforeOffset) {
            ArrayList<Integer> openerOffsets = new ArrayList<Integer>();
            int end = Math.min(beforeOffset, this.source.length());
            for (int i = 0; i < end; i++) {
                char ch = this.source.charAt(i);
                if (ch == opener) {
                    openerOffsets.add(Integer.valueOf(i));
                } else if (ch == closer && !openerOffsets.isEmpty()) {
                    openerOffsets.remove(openerOffsets.size() - 1);
                }
            }
            return openerOffsets.isEmpty() ? -1 : openerOffsets.get(openerOffsets.size() - 1).intValue();
        }

        /**
         * Empty text occurs for tokens rebuilt from line and column and for tokens with null text;
         * ';' marks the end of a statement.
         */
        private boolean isStatementBoundary(String foundText) {
            return "".equals(foundText) || ";".equals(foundText);
        }

        /**
         * Of the three delimiter kinds, the one whose unclosed opener lies closest before the
         * error wins.
         */
        private void addNearestUnmatchedDelimiterSpan(List<RelatedSpan> spans, int beforeOffset) {
            UnmatchedDelimiter parenthesis = unmatchedDelimiter("opening parenthesis", '(', ')', beforeOffset);
            UnmatchedDelimiter bracket = unmatchedDelimiter("opening bracket", '[', ']', beforeOffset);
            UnmatchedDelimiter angle = unmatchedDelimiter("opening angle annotation", '<', '>', beforeOffset);
            UnmatchedDelimiter nearest = UnmatchedDelimiter.nearest(parenthesis, bracket, angle);
            if (nearest != null) {
                spans.add(XL16UParserDiagnosticContract.relatedSpan(
                    nearest.label,
                    XL16UOffsetRange.of(nearest.offset, nearest.offset + 1)));
            }
        }

        private UnmatchedDelimiter unmatchedDelimiter(String label, char opener, char closer, int beforeOffset) {
            int offset = findLastUnmatchedOpener(opener, closer, beforeOffset);
            return offset < 0 ? null : new UnmatchedDelimiter(label, offset);
        }
    }

    /**
     * Label and offset of an unclosed opening delimiter found before an error.
     */
    private static final class UnmatchedDelimiter {
        private final String label;
        private final int offset;

        private UnmatchedDelimiter(String label, int offset) {
            this.label = label;
            this.offset = offset;
        }

        /**
         * Picks the largest offset among the non-null arguments, and returns null if all are null.
         * Because the comparison is strict, a tie keeps the earlier argument, so parentheses beat
         * brackets and brackets beat angles.
         */
        private static UnmatchedDelimiter nearest(
            UnmatchedDelimiter first,
            UnmatchedDelimiter second,
            UnmatchedDelimiter third) {
            UnmatchedDelimiter nearest = first;
            if (second != null && (nearest == null || second.offset > nearest.offset)) {
                nearest = second;
            }
            if (third != null && (nearest == null || third.offset > nearest.offset)) {
                nearest = third;
            }
            return nearest;
        }
    }

}
