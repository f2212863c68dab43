package com.lorbezo.ab.simulink21.parsing;

import java.util.Stack;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;
import java_cup.runtime.SymbolFactory;
import java_cup.runtime.lr_parser;

public class ParserSimulink extends lr_parser {

public ParserSimulink() {super();}


  public ParserSimulink(Scanner s) {super(s);}


  public ParserSimulink(Scanner s, SymbolFactory sf) {super(s,sf);}


  protected final static short _production_table[][] =
    unpackFromStrings(new String[] {""});

  public short[][] production_table() {return _production_table;}

  protected final static short _action_table[][] =
    unpackFromStrings(new String[] {""});

  public short[][] action_table() {return _action_table;}

  protected final static short _reduce_table[][] =
    unpackFromStrings(new String[] {""});

  public short[][] reduce_table() {return _reduce_table;}

  protected CUP$ParserSimulink$actions action_obj;

  protected void init_actions()
    {
      action_obj = new CUP$ParserSimulink$actions(this);
    }

  public Symbol do_action(
    int                act_num,
    lr_parser parser,
    Stack              stack,
    int                top)
    throws java.lang.Exception
    {
      return action_obj.CUP$ParserSimulink$do_action(act_num, parser, stack, top);
    }

  public int start_state() {return 0;}

  public int start_production() {return 0;}

  public int EOF_sym() {return 0;}

  public int error_sym() {return 1;}


public boolean syntaxErrors;
LexerSimulink lexer;


public Symbol scan() throws java.lang.Exception {

	return lexer.next_token();

}

public ParserSimulink(LexerSimulink lex){
	
	super(lex);
	lexer = lex;
	
}



public void report_error(String message, Object info){

	
	
	syntaxErrors = true;

	System.out.print(message);

	if (info instanceof Symbol)
		if ((((Symbol)info).left >= 0) && (((Symbol)info).right >= 0))
			System.out.println(" at line " + ((Symbol)info).left + ", column " + ((Symbol)info).right);

}


}
