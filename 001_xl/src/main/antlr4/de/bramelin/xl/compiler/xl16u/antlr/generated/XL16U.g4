/*
 * XL 1.6U: the Java-like XL language with L-system/graph rules, queries and the unit/range-aware
 * declarations of 1.6U (aliases, physical annotations, preferred units, range contracts, quantity
 * literals).
 *
 * XL16UAntlrParserFacade depends on this grammar in several ways:
 * - the rule set and order, which the checked-in listener and visitor mirror (no labelled
 *   alternatives);
 * - the token type numbers it writes as literals: 53-58 the numeric type keywords, 69 70 72 the
 *   rule arrows, 110-116 '=', '==', '!=', '&', '&&', '||', '!', 125 '>>>', 126 '>>',
 *   127 '<<', 128 '<', 129 '>', 145 '{', 146 '}', 148 ';', 152 '?', 156 IDENTIFIER. Lexer rules
 *   are numbered in the order they are written, and every literal used in a parser rule has its
 *   own lexer rule, so no implicit token shifts the numbers;
 * - '>>' and '>>>' are single tokens; the facade splits them into '>' tokens inside type angles.
 */
grammar XL16U;

// ---------------------------------------------------------------------------------------------
// Compilation unit and declarations

compilationUnit
    : compilationHeader* topLevelElement* EOF
    ;

compilationHeader
    : packageDeclaration
    | importDeclaration
    ;

packageDeclaration
    : annotation* PACKAGE qualifiedIdentifier SEMI
    ;

importDeclaration
    : IMPORT STATIC? qualifiedIdentifier (DOT MUL)? SEMI
    ;

topLevelElement
    : annotatedDeclarationElement
    | statement
    ;

annotation
    : AT qualifiedIdentifier (LPAREN annotationArgumentList? RPAREN)?
    ;

annotationArgumentList
    : annotationArgument (COMMA annotationArgument)*
    ;

annotationArgument
    : identifierName ASSIGN annotationElementValue
    | annotationElementValue
    ;

annotationElementValue
    : annotation
    | annotationArrayValue
    | conditionalExpression
    ;

annotationArrayValue
    : LBRACE (annotationElementValue (COMMA annotationElementValue)*)? COMMA? RBRACE
    ;

annotatedDeclarationElement
    : annotation*
      ( classDeclaration
      | interfaceDeclaration
      | annotationInterfaceDeclaration
      | enumDeclaration
      | moduleDeclaration
      | scaleDeclaration
      | aliasDeclaration
      | constructorDeclaration
      | callableDeclaration
      | declaration
      | initializerDeclaration
      )
    ;

classDeclaration
    : modifier* CLASS xlIdentifier typeParameters? (EXTENDS qualifiedType)?
      (IMPLEMENTS qualifiedType (COMMA qualifiedType)*)? classBody
    ;

interfaceDeclaration
    : modifier* INTERFACE xlIdentifier typeParameters? (EXTENDS qualifiedType (COMMA qualifiedType)*)? classBody
    ;

annotationInterfaceDeclaration
    : modifier* AT INTERFACE xlIdentifier annotationInterfaceBody
    ;

annotationInterfaceBody
    : LBRACE annotationInterfaceElement* RBRACE
    ;

annotationInterfaceElement
    : modifier* declarationType arrayMarker* identifierName LPAREN RPAREN defaultAnnotationValue? SEMI
    | annotatedDeclarationElement
    | SEMI
    ;

defaultAnnotationValue
    : DEFAULT annotationElementValue
    ;

enumDeclaration
    : modifier* ENUM xlIdentifier (IMPLEMENTS qualifiedType (COMMA qualifiedType)*)? enumBody
    ;

enumBody
    : LBRACE enumConstantList? COMMA? (SEMI (annotatedDeclarationElement | block | SEMI)*)? RBRACE
    ;

enumConstantList
    : annotation* xlIdentifier (LPAREN argumentList? RPAREN)? classBody?
      (COMMA annotation* xlIdentifier (LPAREN argumentList? RPAREN)? classBody?)*
    ;

// A block among the members is an instance initializer.
classBody
    : LBRACE (annotatedDeclarationElement | block | SEMI)* RBRACE
    ;

constructorDeclaration
    : modifier* typeParameters? xlIdentifier LPAREN parameterList? RPAREN throwsClause? block
    ;

// Return metadata follows the parameter list: float<LENGTH> f(float<LENGTH> x)<cm>[0,300]
callableDeclaration
    : modifier* typeParameters? callableReturnType callableIdentifier LPAREN parameterList? RPAREN
      preferredUnit? rangeContract? throwsClause? (callableBody | SEMI)
    ;

callableIdentifier
    : identifierName
    | operatorIdentifier
    ;

operatorIdentifier
    : OPERATOR overloadableOperator
    ;

overloadableOperator
    : ADD | SUB | MUL | DIV | MOD | POW | NOT | TILDE | INC | DEC
    | BITAND | BITOR | CARET | AND | OR | SHL | SHR | URSHIFT
    | LT | GT | LE | GE | EQUAL | NOTEQUAL | IN | GUARD | COLON
    | ADD_ASSIGN | SUB_ASSIGN | MUL_ASSIGN | DIV_ASSIGN | MOD_ASSIGN | POW_ASSIGN
    | LBRACK RBRACK
    | LPAREN RPAREN
    | graphEdgeOperator
    ;

callableBody
    : block
    | ruleBlock
    ;

// module A(float len) extends B(len);   module A(super.length, int n) ==> B C;
moduleDeclaration
    : modifier* MODULE xlIdentifier typeParameters? (LPAREN moduleParameterList? RPAREN)?
      (EXTENDS constructorExpression)? (IMPLEMENTS qualifiedType (COMMA qualifiedType)*)?
      moduleInstantiation? (classBody SEMI? | SEMI)
    ;

scaleDeclaration
    : modifier* SCALECLASS xlIdentifier (LPAREN moduleParameterList? RPAREN)?
      (EXTENDS constructorExpression)? (IMPLEMENTS qualifiedType (COMMA qualifiedType)*)?
      (classBody SEMI? | SEMI)
    ;

initializerDeclaration
    : STATIC block
    ;

// alias float<LENGTH> StemLength<cm>[0,300];
aliasDeclaration
    : modifier* ALIAS numericType physicalAnnotation identifierName preferredUnit? rangeContract? SEMI
    ;

// float<LENGTH> x<cm>[0,10] = 5 cm, y<cm> = 2 cm;
declaration
    : modifier* declarationCore (COMMA declarationTail)* SEMI
    ;

declarationCore
    : declarationType physicalAnnotation? arrayMarker* identifierName arrayMarker*
      (preferredUnit arrayMarker*)? rangeContract? (ASSIGN (arrayLiteral | expression))?
    ;

declarationTail
    : identifierName arrayMarker* (preferredUnit arrayMarker*)? rangeContract? (ASSIGN (arrayLiteral | expression))?
    ;

parameterList
    : parameter (COMMA parameter)*
    ;

parameter
    : annotation* modifier* declarationType physicalAnnotation? arrayMarker* ELLIPSIS? identifierName
      arrayMarker* (preferredUnit arrayMarker*)? rangeContract?
    ;

returnValue
    : expression
    ;

// return and the generator's yield
returnDeclaration
    : (RETURN | YIELD) returnValue? SEMI
    ;

moduleParameterList
    : moduleParameter (COMMA moduleParameter)*
    ;

// A module parameter either declares a field or hands a value to an inherited one: super.length
moduleParameter
    : parameter
    | SUPER DOT identifierName
    ;

// A '*' after the type declares a generator method.
callableReturnType
    : VOID
    | declarationType physicalAnnotation? arrayMarker* MUL?
    ;

// ---------------------------------------------------------------------------------------------
// Statements

controlStatement
    : IF LPAREN expression RPAREN statementOrBlock (ELSE statementOrBlock)?
    | FOR LPAREN forInit? SEMI expression? SEMI forUpdate? RPAREN statementOrBlock
    | FOR LPAREN modifier* declarationType physicalAnnotation? arrayMarker* identifierName
      COLON forRangeBoundExpression COLON forRangeBoundExpression RPAREN statementOrBlock
    | FOR LPAREN modifier* declarationType physicalAnnotation? arrayMarker* identifierName
      COLON expression RPAREN statementOrBlock
    | FOR LPAREN expression RPAREN statementOrBlock
    | WHILE LPAREN expression RPAREN statementOrBlock
    | DO statementOrBlock WHILE LPAREN expression RPAREN SEMI
    | switchStatement
    | tryStatement
    | SYNCHRONIZED LPAREN expression RPAREN block
    ;

statement
    : block
    | controlStatement
    | labeledStatement
    | returnDeclaration
    | (BREAK | CONTINUE) identifierName? SEMI
    | THROW expression SEMI
    | ASSERT expression (COLON expression)? SEMI
    | constructorInvocationStatement
    | produceStatement
    | ruleBlock
    | assignment SEMI
    | deferredAssignment SEMI
    | incrementStatement SEMI
    | expression SEMI
    | SEMI
    ;

constructorInvocationStatement
    : (THIS | SUPER) LPAREN argumentList? RPAREN SEMI
    ;

// Adds graph elements from an imperative block of a production.
produceStatement
    : PRODUCE graphPattern? SEMI
    ;

statementOrBlock
    : block
    | statement
    ;

block
    : LBRACE topLevelElement* RBRACE
    ;

labeledStatement
    : identifierName COLON statement
    ;

switchStatement
    : SWITCH LPAREN expression RPAREN LBRACE switchBlockGroup* switchLabel* RBRACE
    ;

switchBlockGroup
    : switchLabel+ topLevelElement+
    ;

switchLabel
    : CASE expression COLON
    | DEFAULT COLON
    ;

tryStatement
    : TRY block (catchClause+ finallyClause? | finallyClause)
    ;

catchClause
    : CATCH LPAREN modifier* qualifiedType (BITOR qualifiedType)* identifierName RPAREN block
    ;

finallyClause
    : FINALLY block
    ;

throwsClause
    : THROWS qualifiedType (COMMA qualifiedType)*
    ;

// ---------------------------------------------------------------------------------------------
// Rules and graph patterns

ruleBlock
    : LBRACK ruleBlockElement* RBRACK
    ;

// The instantiation rule of a module: module A ==> B C;
moduleInstantiation
    : RULE graphPattern
    ;

ruleBlockElement
    : rewriteStatement
    | execRuleStatement
    | block
    | SEMI
    ;

// A ==> B [C] D;   A ==>> B;   A ==> ;
rewriteStatement
    : graphPattern rewriteArrow graphPattern? SEMI
    ;

// A ::> { ... }
execRuleStatement
    : graphPattern EXEC_RULE statement
    ;

rewriteArrow
    : RULE
    | DOUBLE_RULE
    ;

graphPattern
    : graphElement+ (COMMA graphElement+)*
    ;

// A node-like element takes the branches written right after it: A [B] [C]
graphElement
    : graphBinding graphBranch*
    | predicateElement
    | bracketPredicate
    | graphForProduction
    | graphControlProduction
    | graphFlowElement
    | graphThrowElement
    | graphTraversal graphBranch*
    | graphContext
    | graphClique
    | graphGroup graphBranch*
    | graphBlock
    | graphEdgeOperator
    | rootElement graphBranch*
    | anyGraphElement graphBranch*
    | thisGraphElement graphBranch*
    | graphUnaryNode
    | quoteExpression
    | quantityLiteral
    | literal graphBranch*
    | constructorExpression graphBranch*
    ;

graphFlowElement
    : BREAK
    | CONTINUE
    ;

graphThrowElement
    : THROW expression
    ;

// The cut: ends the current branch of a production.
graphUnaryNode
    : MOD
    ;

// for(int i:1:5)( F(i) [RU(30) A] )
graphForProduction
    : FOR LPAREN
      ( modifier* declarationType identifierName COLON forRangeBoundExpression COLON forRangeBoundExpression
      | modifier* declarationType identifierName COLON expression
      | forInit? SEMI expression? SEMI forUpdate?
      | expression
      )
      RPAREN graphControlBody
    ;

graphControlProduction
    : IF LPAREN expression RPAREN graphControlBody (ELSE graphControlBody)?
    | WHILE LPAREN expression RPAREN graphControlBody
    | DO graphControlBody WHILE LPAREN expression RPAREN
    | SWITCH LPAREN expression RPAREN LPAREN graphSwitchGroup* RPAREN
    ;

graphSwitchGroup
    : switchLabel+ graphProductionBody?
    ;

graphControlBody
    : LPAREN graphProductionBody? RPAREN
    ;

graphProductionBody
    : graphPattern
    ;

// a:A(x)   n:float   g:(A B)
graphBinding
    : identifierName COLON (primitiveGraphType | constructorExpression | graphGroup)
    ;

primitiveGraphType
    : numericType
    | BOOLEAN
    | CHAR
    ;

graphContext
    : CONTEXT graphPattern QUERY_CLOSE
    ;

// (-->)+   (> A)*   (-->){1,3}   (-->)+ : (Leaf)
graphTraversal
    : LPAREN graphPattern RPAREN graphTraversalKind traversalModifier?
    ;

graphTraversalKind
    : ADD
    | MUL
    | QUESTION
    | closureRange
    ;

traversalModifier
    : COLON LPAREN graphPattern RPAREN
    ;

closureRange
    : LBRACE NUMBER (COMMA NUMBER?)? RBRACE
    ;

graphClique
    : CLIQUE_OPEN graphPattern CLIQUE_CLOSE
    ;

graphGroup
    : LPAREN graphPattern RPAREN
    | LBRACK graphPattern? RBRACK
    ;

graphBlock
    : block
    ;

rootElement
    : CARET
    ;

anyGraphElement
    : DOT
    ;

thisGraphElement
    : THIS
    ;

// The graph a query runs on: graph().(* A *)
queryPrefix
    : qualifiedIdentifier (LPAREN argumentList? RPAREN)?
    ;

graphEdgeOperator
    : GT
    | LT
    | ARROW
    | LEFT_ARROW
    | BOTH_ARROW
    | ANY_EDGE
    | ANY_LEFT_EDGE
    | ANY_BOTH_EDGE
    | UNDIRECTED_EDGE
    | BRANCH_EDGE
    | BRANCH_LEFT_EDGE
    | BRANCH_BOTH_EDGE
    | REFINE_EDGE
    | REFINE_LEFT_EDGE
    | REFINE_BOTH_EDGE
    | graphNamedEdgeOperator
    | graphAlternatedNamedEdgeOperator
    ;

// -(succ|branch)->
graphAlternatedNamedEdgeOperator
    : SUB LPAREN graphEdgeDesignator (BITOR graphEdgeDesignator)* RPAREN (ARROW | SUB)
    | LEFT_ARROW LPAREN graphEdgeDesignator (BITOR graphEdgeDesignator)* RPAREN SUB
    ;

// -succ->   <-succ-   -succ-
graphNamedEdgeOperator
    : SUB graphEdgeDesignator (ARROW | SUB)
    | LEFT_ARROW graphEdgeDesignator SUB
    ;

graphEdgeDesignator
    : qualifiedIdentifier
    ;

// A condition among the elements: (* a:A, (a.len > 1) *)
predicateElement
    : LPAREN predicateExpression RPAREN
    ;

predicateExpression
    : expression
    ;

graphBranch
    : LBRACK graphPattern? RBRACK
    ;

// ---------------------------------------------------------------------------------------------
// Assignments

assignment
    : assignableTarget assignmentOperator expression
    ;

// x[attr] :+= delta   (applied after the current rule step)
deferredAssignment
    : assignableTarget deferredAssignmentOperator expression
    ;

incrementStatement
    : assignableTarget incrementOperator
    | incrementOperator assignableTarget
    ;

assignableTarget
    : ((xlIdentifier DOT)* (THIS | SUPER) DOT)? xlIdentifier (DOT xlIdentifier | indexSuffix)*
    ;

forInit
    : modifier* declarationCore (COMMA declarationTail)*
    | expression (COMMA expression)*
    ;

forUpdate
    : expression (COMMA expression)*
    ;

// A bound of for(int i:START:END); the range colon is not part of it.
forRangeBoundExpression
    : additiveExpression
    ;

incrementOperator
    : INC
    | DEC
    ;

assignmentOperator
    : ASSIGN
    | ADD_ASSIGN
    | SUB_ASSIGN
    | MUL_ASSIGN
    | DIV_ASSIGN
    | MOD_ASSIGN
    | POW_ASSIGN
    | AND_ASSIGN
    | OR_ASSIGN
    | XOR_ASSIGN
    | SHL_ASSIGN
    | SHR_ASSIGN
    | URSHIFT_ASSIGN
    ;

deferredAssignmentOperator
    : DEFERRED_ASSIGN
    | DEFERRED_ADD
    | DEFERRED_SUB
    | DEFERRED_MUL
    | DEFERRED_DIV
    | DEFERRED_MOD
    | DEFERRED_POW
    | DEFERRED_AND
    | DEFERRED_OR
    | DEFERRED_XOR
    | DEFERRED_SHL
    | DEFERRED_SHR
    | DEFERRED_URSHIFT
    ;

// ---------------------------------------------------------------------------------------------
// Expressions, lowest precedence first

expression
    : monitorSignatureExpression
    | lambdaExpression
    | assignmentExpression
    ;

// A function object with its signature: float x => x * x
monitorSignatureExpression
    : declarationType physicalAnnotation? identifierName FAT_ARROW expression
    ;

lambdaExpression
    : (identifierName | LPAREN (parameterList | identifierName (COMMA identifierName)*)? RPAREN)
      ARROW (block | expression)
    ;

assignmentExpression
    : assignableTarget (assignmentOperator | deferredAssignmentOperator) expression
    | conditionalExpression
    ;

conditionalExpression
    : guardExpression (QUESTION expression COLON conditionalExpression)?
    ;

// value :: condition
guardExpression
    : logicalOrExpression (GUARD logicalOrExpression)?
    ;

logicalOrExpression
    : logicalAndExpression (OR logicalAndExpression)*
    ;

logicalAndExpression
    : bitwiseOrExpression (AND bitwiseOrExpression)*
    ;

bitwiseOrExpression
    : bitwiseXorExpression (BITOR bitwiseXorExpression)*
    ;

bitwiseXorExpression
    : bitwiseAndExpression (CARET bitwiseAndExpression)*
    ;

bitwiseAndExpression
    : equalityExpression (BITAND equalityExpression)*
    ;

equalityExpression
    : comparisonExpression ((EQUAL | NOTEQUAL) comparisonExpression)*
    ;

comparisonExpression
    : shiftExpression
      ( (LT | GT | LE | GE | edgeExpressionOperator) shiftExpression
      | IN (rangeContract | shiftExpression)
      | INSTANCEOF declarationType arrayMarker*
      )*
    ;

// Edge tests between node values: a --> b
edgeExpressionOperator
    : LEFT_ARROW
    | BOTH_ARROW
    | ANY_EDGE
    | ANY_LEFT_EDGE
    | ANY_BOTH_EDGE
    | UNDIRECTED_EDGE
    | BRANCH_EDGE
    | BRANCH_LEFT_EDGE
    | BRANCH_BOTH_EDGE
    | REFINE_EDGE
    | REFINE_LEFT_EDGE
    | REFINE_BOTH_EDGE
    ;

shiftExpression
    : additiveExpression ((SHL | SHR | URSHIFT) additiveExpression)*
    ;

additiveExpression
    : multiplicativeExpression ((ADD | SUB) multiplicativeExpression)*
    ;

multiplicativeExpression
    : powerExpression ((MUL | DIV | MOD) powerExpression)*
    ;

powerExpression
    : unaryExpression (POW powerExpression)?
    ;

// A parenthesised expression is preferred over a cast when both read the input, so (a) + b
// stays an addition; (float) x, (cm) x and (Probability) x are casts.
unaryExpression
    : (ADD | SUB | NOT | TILDE) unaryExpression
    | incrementOperator unaryExpression
    | postfixExpression
    | castExpression
    ;

postfixExpression
    : primaryExpression postfixSuffix* incrementOperator?
    ;

castExpression
    : LPAREN castTarget RPAREN unaryExpression
    ;

// (float) x   (float<cm>) x   (float<LENGTH><cm>) x   (cm) x   (m*s^-1) x
castTarget
    : numericType physicalAnnotation? preferredUnit? arrayMarker*
    | (BOOLEAN | CHAR) arrayMarker*
    | qualifiedType arrayMarker*
    | unitExpression
    ;

primaryExpression
    : LPAREN expression RPAREN
    | LPAREN rangeExpression RPAREN
    | commaExpression
    | quantityLiteral
    | literal
    | newExpression
    | qualifiedNewExpression
    | queryExpression
    | quoteExpression
    | dollarExpression
    | classLiteral
    | qualifiedThisExpression
    | qualifiedSuperExpression
    | callExpression
    | indexedExpression
    | atomExpression
    ;

atomExpression
    : THIS
    | qualifiedIdentifier
    ;

// 0 : 10
rangeExpression
    : additiveExpression COLON additiveExpression
    ;

commaExpression
    : LPAREN commaExpressionElement (COMMA commaExpressionElement)+ RPAREN
    ;

commaExpressionElement
    : expression
    ;

// An array creation takes precedence, so new T[3] is not read as new T followed by an index.
newExpression
    : NEW declarationType physicalAnnotation? arrayCreationSuffix
    | NEW constructorExpression classBody?
    ;

qualifiedNewExpression
    : qualifiedIdentifier DOT newExpression
    ;

qualifiedThisExpression
    : qualifiedIdentifier DOT THIS
    ;

qualifiedSuperExpression
    : (qualifiedIdentifier DOT)? SUPER DOT (callExpression | identifierName)
    ;

callExpression
    : qualifiedIdentifier LPAREN argumentList? RPAREN
    ;

quoteExpression
    : BACKQUOTE expression BACKQUOTE
    ;

dollarExpression
    : DOLLAR (xlIdentifier | LPAREN expression RPAREN)
    ;

// A node or object to create: F(1)   Sphere(0.1).(setShader(RED))
constructorExpression
    : qualifiedType (LPAREN argumentList? RPAREN)? constructorPostfixSuffix*
    ;

// Calls on the new instance: .(setShader(RED), setLength(2))
constructorPostfixSuffix
    : DOT LPAREN argumentList? RPAREN
    ;

arrayLiteral
    : LBRACE arrayInitializerList? RBRACE
    ;

arrayInitializerList
    : (arrayLiteral | expression) (COMMA (arrayLiteral | expression))* COMMA?
    ;

arrayCreationSuffix
    : (LBRACK dimensionExpression RBRACK)+ arrayMarker*
    | arrayMarker+ arrayLiteral
    ;

dimensionExpression
    : expression
    ;

queryExpression
    : (queryPrefix DOT)? CONTEXT queryPattern? QUERY_CLOSE
    ;

queryPattern
    : queryElement (COMMA? queryElement)*
    ;

queryElement
    : queryExtentVisibility
    | queryVariableDeclaration
    | graphElement
    ;

// @extent();
queryExtentVisibility
    : AT expression SEMI
    ;

// (* int n = k + 1; X(n) *)
queryVariableDeclaration
    : declarationCore SEMI
    ;

bracketPredicate
    : LBRACK expression RBRACK
    ;

argumentList
    : expression (COMMA expression)*
    ;

indexedExpression
    : qualifiedIdentifier indexSuffix+
    ;

classLiteral
    : (declarationType | VOID) arrayMarker* DOT CLASS
    ;

postfixSuffix
    : DOT callExpression
    | DOT identifierName
    | DOT LPAREN argumentList? RPAREN
    | indexSuffix
    ;

indexSuffix
    : LBRACK expression RBRACK
    ;

// 5 cm   150 umol*m^-2*s^-1
quantityLiteral
    : NUMBER unitExpression
    ;

literal
    : NUMBER
    | STRING_LITERAL
    | CHAR_LITERAL
    | TRUE
    | FALSE
    | NULL
    ;

// [0,300]   (-1.0,1.0]   [5 cm, 250 cm]
rangeContract
    : (LBRACK | LPAREN) expression COMMA expression (RBRACK | RPAREN)
    ;

arrayMarker
    : LBRACK RBRACK
    ;

// float<LENGTH>   float<kg*m^-3>
physicalAnnotation
    : LT unitExpression GT
    ;

// x<cm>
preferredUnit
    : LT unitExpression GT
    ;

unitExpression
    : unitFactor ((MUL | DIV) unitFactor)*
    ;

unitFactor
    : unitPrimary (CARET (ADD | SUB)? NUMBER)?
    ;

unitPrimary
    : IDENTIFIER
    | NUMBER
    | LPAREN unitExpression RPAREN
    ;

// ---------------------------------------------------------------------------------------------
// Types and names

numericType
    : BYTE
    | SHORT
    | INT
    | LONG
    | FLOAT
    | DOUBLE
    ;

declarationType
    : numericType
    | BOOLEAN
    | CHAR
    | qualifiedType
    ;

qualifiedType
    : qualifiedIdentifier typeArguments?
    ;

typeArguments
    : LT typeArgument (COMMA typeArgument)* GT
    ;

typeParameters
    : LT typeParameter (COMMA typeParameter)* GT
    ;

typeParameter
    : xlIdentifier (EXTENDS qualifiedType (BITAND qualifiedType)*)?
    ;

typeArgument
    : QUESTION ((EXTENDS | SUPER) typeArgumentName)?
    | typeArgumentName
    ;

// List<float<LENGTH>>   Point3d<LENGTH>
typeArgumentName
    : declarationType physicalAnnotation? arrayMarker*
    ;

qualifiedIdentifier
    : xlIdentifier (DOT xlIdentifier)*
    ;

// The XL 1.6U words stay usable as names.
xlIdentifier
    : IDENTIFIER
    | ALIAS
    | IN
    | OPERATOR
    | SCALECLASS
    | UNIT
    ;

identifierName
    : xlIdentifier
    ;

modifier
    : PUBLIC
    | PROTECTED
    | PRIVATE
    | STATIC
    | ABSTRACT
    | FINAL
    | NATIVE
    | SYNCHRONIZED
    | TRANSIENT
    | VOLATILE
    | STRICTFP
    | CONST
    ;

// ---------------------------------------------------------------------------------------------
// Lexer. The order fixes the token type numbers (see the top of the file).

// 1-52 keywords
ABSTRACT     : 'abstract';
ALIAS        : 'alias';
ASSERT       : 'assert';
BREAK        : 'break';
CASE         : 'case';
CATCH        : 'catch';
CLASS        : 'class';
CONST        : 'const';
CONTINUE     : 'continue';
DEFAULT      : 'default';
DO           : 'do';
ELSE         : 'else';
ENUM         : 'enum';
EXTENDS      : 'extends';
FALSE        : 'false';
FINAL        : 'final';
FINALLY      : 'finally';
FOR          : 'for';
GOTO         : 'goto';
IF           : 'if';
IMPLEMENTS   : 'implements';
IMPORT       : 'import';
IN           : 'in';
INSTANCEOF   : 'instanceof';
INTERFACE    : 'interface';
MODULE       : 'module';
NATIVE       : 'native';
NEW          : 'new';
NULL         : 'null';
OPERATOR     : 'operator';
PACKAGE      : 'package';
PRIVATE      : 'private';
PRODUCE      : 'produce';
PROTECTED    : 'protected';
PUBLIC       : 'public';
RETURN       : 'return';
SCALECLASS   : 'scaleclass';
STATIC       : 'static';
STRICTFP     : 'strictfp';
SUPER        : 'super';
SWITCH       : 'switch';
SYNCHRONIZED : 'synchronized';
THIS         : 'this';
THROW        : 'throw';
THROWS       : 'throws';
TRANSIENT    : 'transient';
TRUE         : 'true';
TRY          : 'try';
UNIT         : 'unit';
VOLATILE     : 'volatile';
WHILE        : 'while';
YIELD        : 'yield';

// 53-58 numeric types, 59-61 the other type keywords
BYTE    : 'byte';
SHORT   : 'short';
INT     : 'int';
LONG    : 'long';
FLOAT   : 'float';
DOUBLE  : 'double';
BOOLEAN : 'boolean';
CHAR    : 'char';
VOID    : 'void';

// 62-68 query and quoting delimiters
CONTEXT      : '(*';
QUERY_CLOSE  : '*)';
CLIQUE_OPEN  : '{#';
CLIQUE_CLOSE : '#}';
BACKQUOTE    : '`';
DOLLAR       : '$';
FAT_ARROW    : '=>';

// 69-72 rule arrows and the guard
RULE        : '==>';
DOUBLE_RULE : '==>>';
GUARD       : '::';
EXEC_RULE   : '::>';

// 73-85 edges
ARROW            : '->';
LEFT_ARROW       : '<-';
BOTH_ARROW       : '<->';
ANY_EDGE         : '-->';
ANY_LEFT_EDGE    : '<--';
ANY_BOTH_EDGE    : '<-->';
UNDIRECTED_EDGE  : '---';
BRANCH_EDGE      : '+>';
BRANCH_LEFT_EDGE : '<+';
BRANCH_BOTH_EDGE : '<+>';
REFINE_EDGE      : '/>';
REFINE_LEFT_EDGE : '</';
REFINE_BOTH_EDGE : '</>';

// 86-98 deferred assignments
DEFERRED_ASSIGN  : ':=';
DEFERRED_ADD     : ':+=';
DEFERRED_SUB     : ':-=';
DEFERRED_MUL     : ':*=';
DEFERRED_DIV     : ':/=';
DEFERRED_MOD     : ':%=';
DEFERRED_POW     : ':**=';
DEFERRED_AND     : ':&=';
DEFERRED_OR      : ':|=';
DEFERRED_XOR     : ':^=';
DEFERRED_SHL     : ':<<=';
DEFERRED_SHR     : ':>>=';
DEFERRED_URSHIFT : ':>>>=';

// 99-109 compound assignments
ADD_ASSIGN     : '+=';
SUB_ASSIGN     : '-=';
MUL_ASSIGN     : '*=';
DIV_ASSIGN     : '/=';
MOD_ASSIGN     : '%=';
AND_ASSIGN     : '&=';
OR_ASSIGN      : '|=';
XOR_ASSIGN     : '^=';
SHL_ASSIGN     : '<<=';
SHR_ASSIGN     : '>>=';
URSHIFT_ASSIGN : '>>>=';

// 110-124 operators
ASSIGN   : '=';
EQUAL    : '==';
NOTEQUAL : '!=';
BITAND   : '&';
AND      : '&&';
OR       : '||';
NOT      : '!';
BITOR    : '|';
CARET    : '^';
TILDE    : '~';
INC      : '++';
DEC      : '--';
ADD      : '+';
SUB      : '-';
MUL      : '*';

// 125-129 shifts and angles
URSHIFT : '>>>';
SHR     : '>>';
SHL     : '<<';
LT      : '<';
GT      : '>';

// 130-136 operators
LE         : '<=';
GE         : '>=';
DIV        : '/';
MOD        : '%';
POW        : '**';
POW_ASSIGN : '**=';
COLON      : ':';

// 137-140 hidden
WS            : [ \t\r\n\f]+ -> channel(HIDDEN);
DOC_COMMENT   : '/**' .*? '*/' -> channel(HIDDEN);
BLOCK_COMMENT : '/*' .*? '*/' -> channel(HIDDEN);
LINE_COMMENT  : '//' ~[\r\n]* -> channel(HIDDEN);

// 141-152 separators
LPAREN   : '(';
RPAREN   : ')';
LBRACK   : '[';
RBRACK   : ']';
LBRACE   : '{';
RBRACE   : '}';
COMMA    : ',';
SEMI     : ';';
DOT      : '.';
ELLIPSIS : '...';
AT       : '@';
QUESTION : '?';

// 153-156 literals and names
NUMBER
    : '0' [xX] [0-9a-fA-F] [0-9a-fA-F_]* [lL]?
    | DIGITS ('.' DIGITS?)? EXPONENT? [fFdDlL]?
    | '.' DIGITS EXPONENT? [fFdD]?
    ;

STRING_LITERAL : '"' (~["\\\r\n] | ESCAPE)* '"';

CHAR_LITERAL : '\'' (~['\\\r\n] | ESCAPE)+ '\'';

IDENTIFIER : LETTER (LETTER | [0-9])*;

fragment DIGITS   : [0-9] [0-9_]*;
fragment EXPONENT : [eE] [+-]? DIGITS;
fragment ESCAPE   : '\\' .;
fragment LETTER   : [\p{L}_];
