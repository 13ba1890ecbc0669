/*
 * Splits a list of text rows into tokens. Each getNext call skips blanks and comments, then reads
 * one identifier, integer, quoted string, character constant or one-character symbol. It leaves
 * the token's kind in m_type and its text for getStr. The position is a row index plus a column,
 * and nextString sets EOF after the last row.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LexemAnalyzer implements ILexemeAnalyzer
{
	private int m_pos;
	private int m_line;
	public OP_LexemeType m_type;
	private String text;
	private String currStr;
	private int len;
	private boolean EOF = false;
	private int numStr;
	public List<String> rows;

	private final Pattern p_OP_ID = Pattern.compile("[a-zA-Z]+[a-zA-Z0-9_-]*");
	private final Pattern p_OP_INT = Pattern.compile("[0xX]*[0-9a-fA-F-]+");
	/**
	 * Set while inside a block comment; it is kept across rows and across getNext calls, so a
	 * comment may span rows.
	 */
	private boolean comment;

	public LexemAnalyzer(List<String> list)
	{
		super();
		this.rows = list;
		// Starting at -1 lets the nextString call load row 0, or set EOF at once for an empty
		// list.
		m_line = -1;
		numStr = list.size();
		nextString();
	}

	/**
	 * Moves to the next row, or sets EOF once the last row has been used; the token just read
	 * keeps its type.
	 */
	private void nextString()
	{
		if (m_line < numStr - 1)
		{
			m_pos = 0;
			m_line++;
			currStr = rows.get(m_line);
			len = currStr.length();
		} else
		{
			EOF = true;
		}
	}

	private void processWhiteSpace()
	{
		boolean stop = false;

		if (EOF)
			return;

		while (stop == false && !EOF)
		{
			// An empty row has no character at m_pos, so it is skipped before charAt is reached.
			if (currStr.isEmpty())
			{
				nextString();
				if (EOF)
					return;
				continue;
			}

			char ch = currStr.charAt(m_pos);
			switch (ch)
			{
				case ' ':
				case '\t':
					m_pos++;
					break;

				case '/':
					// Inside a comment, a slash right after a star ends it; outside one, a double
					// slash drops the rest of the row; slash-star starts a comment.
					if (comment && m_pos > 0 && (currStr.charAt(m_pos - 1) == '*'))
					{
						comment = false;
						m_pos++;
						break;
					} else if (!comment && m_pos + 1 < len && currStr.charAt(m_pos + 1) == '/')
					{
						nextString();
						break;
					} else if (m_pos + 1 < len && currStr.charAt(m_pos + 1) == '*')
					{
						comment = true;
					}
					m_pos++;
					break;
				default:
					if (comment)
						m_pos++;
					else
						stop = true;
					break;
			}
			if (m_pos >= len)
				nextString();
		}
	}
	
	private boolean processPattern(Pattern pat)
	{		
		Matcher matcher = pat.matcher(currStr);
		// find starts at m_pos, and the text runs from m_pos to the match end; for "TASK t1" at
		// column 0 the identifier pattern gives "TASK" and m_pos becomes 4.
		if (matcher.find(m_pos))
		{
			int newPos = matcher.end();
			text = currStr.substring(m_pos, newPos);
			m_pos = newPos;
			if (m_pos >= len)
				nextString();
		} else
		{
			return false;
		}
		return true;
	}

	public boolean getNext()
	{
		processWhiteSpace();
		if (EOF)
		{
			m_type = OP_LexemeType.OP_EOF;
			return false;
		}

		// processWhiteSpace stops only on a non-blank character outside a comment, so m_pos is at
		// the token's first character here.
		char ch = currStr.charAt(m_pos);
		if (Character.isLetter(ch))
		{
			m_type = OP_LexemeType.OP_ID;
			return processPattern(p_OP_ID);
		}
		if (Character.isDigit(ch))
		{
			m_type = OP_LexemeType.OP_IntegerConstant;
			return processPattern(p_OP_INT);
		}

		if (ch == '"')
		{
			return processString();
		}
		if (ch == '\'')
		{
			m_type = OP_LexemeType.OP_CharacterConstant;
			m_pos++;
			// The character constant must close on the same row; its text excludes both quotes.
			int newPos = currStr.indexOf(ch, m_pos);
			if (newPos < 0)
				return false;
			text = currStr.substring(m_pos, newPos);
			m_pos = newPos + 1;
			if (m_pos >= len)
				nextString();
			return true;
		}

		// else it is symbol
		m_type = OP_LexemeType.OP_Symbol;
		text = Character.toString(ch);
		m_pos++;
		if (m_pos >= len)
			nextString();
		return true;
	}

	/**
	 * A string without a closing quote on its row becomes OP_MultiString, joining the following
	 * rows until one has a quote; without one before the end of input it fails.
	 */
	private boolean processString()
	{
		m_type = OP_LexemeType.OP_String;
		m_pos++;
		text = "";
		int newPos = currStr.indexOf("\"", m_pos);
		if (newPos < 0)
		{
			m_type = OP_LexemeType.OP_MultiString;
			text = currStr.substring(m_pos);
			do
			{
				nextString();
				if (EOF)
					return false;
				newPos = currStr.indexOf("\"", m_pos);
				if (newPos >= 0)
					break;
				text += currStr;
			} while (true);
		}
		// For a multi-row string, this last part comes from the row holding the closing quote.
		text += currStr.substring(m_pos, newPos);
		m_pos = newPos + 1;
		if (m_pos >= len)
			nextString();
		return true;
	}

	/**
	 * Zero-based index of the current row; after a token that ends its row, this is already the
	 * next row.
	 */
	public 	int getLineNumber()
	{
		return m_line;
	}
	
	public String getStr()
	{
		return text;
	}
	/**
	 * Reads the next token and reports whether its kind is op; the token is used up either way.
	 */
	public boolean getNextCmp(OP_LexemeType op)
	{
		getNext();
		if(m_type == op)
			return true;
		else
			return false;
	}
	public boolean getNextCmp(OP_LexemeType op, String string)
	{
		if(getNextCmp(op))
		{
			if(text.equalsIgnoreCase(string))
				return true;
		}
		return false;
	}
	
	public void reset()
	{
		 m_line = -1;
		 m_pos = -1;
		 if(rows != null)
			 rows.clear();
	}
	
	/**
	 * Checks the current token without reading a new one; the text compare ignores case.
	 */
	public boolean Cmp(OP_LexemeType op, String string)
	{
		if(m_type == op)
			if(text.equalsIgnoreCase(string))
				return true;
		return false;
	}
}
