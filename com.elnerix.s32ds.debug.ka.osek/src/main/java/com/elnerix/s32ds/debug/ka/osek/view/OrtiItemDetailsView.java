/*
 * Shows the description of a selected ORTI object or attribute in a read-only text viewer and
 * turns words that name registered object tags into links. setText replaces the document, then
 * scans it token by token and colors each token that GetObjectForTag resolves. On hover the viewer
 * calls detectHyperlinks, which widens the hovered offset to the surrounding word and returns a
 * link only if that word resolves to an object. The custom presenter underlines only the first
 * returned link and clears the underline on hide. Opening a link fires an SWT.Selection event on
 * this composite whose data is the resolved object.
 */
package com.elnerix.s32ds.debug.ka.osek.view;

import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;

import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.hyperlink.DefaultHyperlinkPresenter;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.text.hyperlink.IHyperlinkDetector;
import org.eclipse.jface.text.hyperlink.IHyperlinkPresenter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;

public class OrtiItemDetailsView extends Composite implements IHyperlinkDetector {
	
	/**
	 * Platform system colors, which SWT does not let callers dispose.
	 */
	private Color fInfoColor = Display.getCurrent().getSystemColor(SWT.COLOR_BLACK);
	private Color fHyperLinkColor = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
	/**
	 * Same blue as the hover color, so a link looks different on hover only because of the
	 * underline.
	 */
	private Color fUnhoverHyperLinkColor = Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
	
	private TextViewer flinksViewPanel; 
	private IHyperlinkPresenter fHlinkPresenter;
	/**
	 * When null, every description reads "No description available." and no links are found.
	 */
	private OrtiImplementation.ImplObjectInfo m_info;
	
	private IHyperlink m_highLightHyperLink;
	private List<IHyperlink> fCrtHyperLinks = new LinkedList<IHyperlink>();


	public OrtiItemDetailsView(Composite parent, int style, OrtiImplementation.ImplObjectInfo info) {
		super(parent, style);
		this.setLayout(new FormLayout());
		m_info = info;
		
		// Viewer for hyperlinks display
		flinksViewPanel = new TextViewer(this, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		flinksViewPanel.setDocument(new Document());
		FormData fd = new FormData();
		fd.left = new FormAttachment(0,0);
		fd.right = new FormAttachment(100,0);
		fd.top = new FormAttachment(0,1);
		fd.bottom = new FormAttachment(100,1);
		flinksViewPanel.getTextWidget().setLayoutData(fd);
		flinksViewPanel.getTextWidget().setBackground(AbstractOsekView.BACKGROUND_COLOR);
		flinksViewPanel.getTextWidget().setFont(JFaceResources.getFont(JFaceResources.TEXT_FONT));
		flinksViewPanel.setEditable(false);
		
		// We create our own hyperlink presenter
		fHlinkPresenter = this.createHyperLinkPresenter();
		flinksViewPanel.setHyperlinkPresenter(fHlinkPresenter);
		
		// Add document listeners
		if(fHlinkPresenter instanceof 	IDocumentListener){
			flinksViewPanel.getDocument().addDocumentListener((IDocumentListener) fHlinkPresenter);
		}
		// Add the HyperLink detector
		flinksViewPanel.setHyperlinkDetectors(new IHyperlinkDetector[]{this}, 0);
	}
	

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		layout();
		// The hints are ignored and the current size is reported.
		return this.getSize();
	}

	public void showOrtiObject(OrtiObject object) {
		StringBuilder desc = new StringBuilder(); 

		if (object == null || m_info == null)
			desc.append("No description available.");
		else
		{
			String odesc = m_info.GetObjectDescription(object);
			desc.append(odesc);
		}
			this.setText(desc.toString());
	}

	public void showOrtiObjectAttribute(OrtiObject object, String attributeName) {
		StringBuilder desc = new StringBuilder();

		if (object == null || m_info == null)
			desc.append("No description available.");
		else
		{
			// Attribute descriptions are looked up by the object's name rather than by the object
			// itself.
			String odesc = m_info.GetObjectAttrDescription(object.name, attributeName);
			desc.append(odesc);
			
			// A blank line separates the object-specific text from the implementation-level
			// description of the same attribute.
			desc.append("\n\n");
			
			String ortiDesc = m_info.GetImplAttrDescription(attributeName);
			desc.append(ortiDesc);
			
		}
			this.setText(desc.toString());

	}
	
	private IHyperlinkPresenter createHyperLinkPresenter() {
		// Create the text style for hyperlink detection
		IHyperlinkPresenter hlPresenter;
		hlPresenter = new DefaultHyperlinkPresenter(fHyperLinkColor) {
			private StyleRange fStyleRangeHLink = new StyleRange();
			
			// Reuses one StyleRange and writes it straight to the widget, then invalidates the
			// presentation for just that range.
			private void highlightRegion(IHyperlink hlink, boolean highlight){
				fStyleRangeHLink.start = hlink.getHyperlinkRegion().getOffset();
				fStyleRangeHLink.length = hlink.getHyperlinkRegion().getLength();
				fStyleRangeHLink.underline = highlight;
				if(highlight){
					fStyleRangeHLink.foreground = fHyperLinkColor;					
				} else {
					fStyleRangeHLink.foreground = fUnhoverHyperLinkColor;
				}
				flinksViewPanel.getTextWidget().setStyleRange(fStyleRangeHLink);
				flinksViewPanel.invalidateTextPresentation(fStyleRangeHLink.start, fStyleRangeHLink.length);
			}
			
			public void showHyperlinks(IHyperlink[] hyperlinks) {
				// An empty result keeps whatever link is currently underlined.
				if (hyperlinks == null || hyperlinks.length < 1){
					return;
				}
				super.showHyperlinks(hyperlinks);
				// Highlight the first region
				if(m_highLightHyperLink != null){
					highlightRegion(m_highLightHyperLink, false);
				}
				m_highLightHyperLink = hyperlinks[0];
				highlightRegion(m_highLightHyperLink, true);
			}

			public void hideHyperlinks() {
				super.hideHyperlinks();
				if(m_highLightHyperLink != null){
					highlightRegion(m_highLightHyperLink, false);
				}	
				m_highLightHyperLink = null;
			}
		};
		
		return hlPresenter;
	}
	
	public void setText(String text){
		setText(text, fInfoColor);
	}
	
	public void setText(String text, Color color){
		if(color != null) {
			flinksViewPanel.setTextColor(color);
		} else {
			flinksViewPanel.setTextColor(fInfoColor);
		}
		// The document must be set before parsing because the style ranges use offsets into this
		// exact text.
		flinksViewPanel.getDocument().set(text);
		
		fCrtHyperLinks.clear();
		hyperLinksParser(text);
		
	}
	
	public Widget getTextControl(){
		return flinksViewPanel.getTextWidget();
	}
	
	class OrtiRegion extends Region {
		private Object fdata;

		public OrtiRegion(int offset, int length, Object data){
			super (offset, length);
			this.setData(data);
		}
		
		public void setData(Object data){
			fdata = data;
		}
		
		public Object getData() {
			return fdata;
		}

	}
	
	/**
	 * These are the same characters as the scanner delimiter in hyperLinksParser, so hover
	 * detection and link coloring split words identically.
	 */
	private boolean isDelimiterChar(char ch){
		if(Character.isWhitespace(ch) || ch == '\"' || ch == '\'' || ch == ';' || ch == ':'){
			return true;
		}
		return false;
	}
	
	@Override
	public IHyperlink[] detectHyperlinks(ITextViewer textViewer,
			IRegion region, boolean canShowMultipleHyperlinks) {

		// Returning null tells the viewer that there is no link at this position.
		if (region == null || textViewer == null || m_info == null) {
			return null;
		}

		IDocument document = textViewer.getDocument();

		if(document==null)
			return null;
		
		int offset = region.getOffset();
		String textLine = "";

		IRegion lineInfo;
		try {
			// The word search works within the hovered line, and offsets are converted back to
			// document offsets afterwards.
			lineInfo = document.getLineInformationOfOffset(offset);
			textLine = document.get(lineInfo.getOffset(), lineInfo.getLength());
		} catch (BadLocationException e) {
			return null;
		}

		// Both bounds start at the hovered column and then grow outward. In the line "Task T1
		// ready", hovering column 6 moves end to 7 (the space) and start back to 5, giving "T1"
		// with a region at line offset + 5 and length 2.
		int start = offset - lineInfo.getOffset();
		int end   = offset - lineInfo.getOffset();
		
		// find the matched string
		while (end < textLine.length() && !isDelimiterChar(textLine.charAt(end)))
			end++;
		
		while(start - 1 >= 0 && !isDelimiterChar(textLine.charAt(start - 1))){
			start--;
		}
		
		// Check if we calculated this hyperlink
		for (IHyperlink hlink : fCrtHyperLinks) {
			IRegion reg = hlink.getHyperlinkRegion();
			if(reg.getOffset() == start && reg.getLength() == (end - start + 1)){
				return new IHyperlink[] { hlink};
			}
		}
		
			
		// Hovering directly on a delimiter leaves end equal to start, so no link is made.
		if (end > start) {
			String urlString = textLine.substring(start, end);
			if (urlString != null && urlString.length() > 0) {
				
				Object data = m_info.GetObjectForTag(urlString);
				 if(data != null){
					 
					// The resolved object travels inside the region so that open() can hand it to
					// listeners.
					OrtiRegion lregion = new OrtiRegion(lineInfo.getOffset() + start, end - start, data);
					IHyperlink hlink = new OrtiHyperLink(lregion, urlString);
					return new IHyperlink[] { hlink};
					
				 }
			}
		}
		return null;
	}

	
	private class OrtiHyperLink implements IHyperlink{
		private OrtiRegion fRegion;
		private String fHLinkText;
		
		private OrtiHyperLink(OrtiRegion reg, String hLinkTxt){
			fRegion = reg;
			fHLinkText = hLinkTxt;
		}

		@Override
		public IRegion getHyperlinkRegion() {
			return fRegion;
		}

		@Override
		public String getHyperlinkText() {
			return fHLinkText;
		}

		@Override
		public String getTypeLabel() {
			return fHLinkText;
		}

		@Override
		public void open() {
			Object data = fRegion.getData();
			 // Notify the listeners with the linked object as event data
		     Event event = new Event();
		     event.data = data;
		     event.type = SWT.Selection;
		     // marks the selection as a link open
		     event.detail = OrtiGlobal.ORTI_EVENT_TYPE;
		     event.widget = OrtiItemDetailsView.this;
		     notifyListeners(SWT.Selection, event);
			
		}
		
	}
	
	// Method used as a custom hyperlink detector for the 
	// widgets which offers only have URL link detection
	private void hyperLinksParser(String text){
		// Without object info no token can resolve, so the text stays uncolored.
		if (m_info == null) {
			return;
		}

		Scanner scanner = new Scanner(text);
		String delim = "[\\s'\";:]+?";
		scanner.useDelimiter(delim);
		// End of the last token read, in the text; the scanner's own match offsets are relative to
		// its buffer, which long texts outgrow.
		int end = 0;
		
		while (scanner.hasNext()) { 
			String token = scanner.next(); 
			// Searching from the end of the previous token maps repeated words to successive
			// occurrences: in "T1 T1" the second token is found at 3, not 0.
			int start = text.indexOf(token, end);
			end = start + token.length();
			Object data = m_info.GetObjectForTag(token);
			// Check if the token is a registered object tag
			if(data != null){
				// Specify the hyperlink regions in the text
				setHypeLinkStyleRange(start, end);
				
			}
		}
		scanner.close();

	}

	/**
	 * Sets only the link color, with no underline; the presenter adds the underline on hover.
	 */
	private void setHypeLinkStyleRange(int start, int end){	
		StyleRange range = new StyleRange();
		range.start = start;
		range.length = end - start;
		range.foreground = fUnhoverHyperLinkColor;
	    flinksViewPanel.getTextWidget().setStyleRange(range);
	}
}
