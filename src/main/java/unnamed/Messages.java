package unnamed;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

public final class Messages
{
    private static final Locale dutchLocale = new Locale("nl", "nl");
    private static final Locale[] supportedLocales = {
    	Locale.ENGLISH,
    	Locale.GERMAN,
    	Locale.FRENCH,
        dutchLocale
};
    private static Locale currentLocale;
    /**
     * Holds every component registered with a key so that refresh can relabel them after a
     * language change.
     */
    private static ArrayList localizedComponents; // <LocalizedComponent>

    public static ResourceBundle bundle;

    public static void setLocale(Locale locale)
    {
        currentLocale = locale;
        if(currentLocale==null)
        {
        	currentLocale = Messages.supportedLocales[0];
        }
        bundle = ResourceBundle.getBundle("com/beldetec/resources/language/LanguageResources",
        		currentLocale); //$NON-NLS-1$
        
        if(localizedComponents==null)
        	localizedComponents = new ArrayList();
    }

    /**
     * setLocale must run first, because it creates the list; a later language change keeps the
     * registrations, so refresh relabels them.
     */
    public static void register(Object component, String key)
    {
        localizedComponents.add(new LocalizedComponent(component, key));
    }

    /**
     * Throws MissingResourceException if the key is absent from the current bundle.
     */
    public static String getString(String key)
    {
    	return bundle.getString(key);
    }

    
    /**
     * this method applies loaded text strings to the GUI (usually after switching language). 
     * if registered components were created in one thread for display in another, then updating them from this thread without additional concurrency security could lead to problems. 
     */
	public static void refresh()
	{
//		get new bundle of string resources for current locale
		bundle = ResourceBundle.getBundle("com/beldetec/resources/language/LanguageResources", currentLocale);
	    
//		localize all previously registered components 
		LocalizedComponent lc;
		String key;
		Object comp; 		
	    for(int i=0;i<localizedComponents.size();i++)
		{
			lc = (LocalizedComponent)localizedComponents.get(i);
		    key = lc.label;
			comp = lc.value;
			// If the main key is missing, the component is skipped, tooltip included.
			try // an exception occurs if there is no translation for the key in the resource bundle
		    {
		    	String s = bundle.getString(key);
		        if(comp instanceof AbstractButton)
		        {
		        	((AbstractButton) comp).setText(s);
		        }
		        if(comp instanceof JFrame)
		        {
		            ((JFrame)comp).setTitle(s); 
		        }
		        if(comp instanceof JLabel)
		        {
		            ((JLabel)comp).setText(s);
		        }
		        
		        if(comp instanceof TitledBorder)
		        {
		      		((TitledBorder)comp).setTitle(s);
		        }
		        // The tooltip is looked up under the key plus the suffix "TTT". If it is missing,
		        // the label is still set and only the tooltip is left as it was.
		        s = bundle.getString(key+"TTT");
		        if(comp instanceof JComponent)
		        	((JComponent)comp).setToolTipText(s);
		    }
		    catch (MissingResourceException e){};
		}
	}
}
