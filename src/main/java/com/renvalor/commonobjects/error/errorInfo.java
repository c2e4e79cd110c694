/*
 * Collects messages in three separate lists: errors, warnings and information. Each list is made
 * lazily as an ErrorItemsList, whose add also notifies listeners held in one static registry
 * shared by all instances and keyed by errorClass bit values. Callers add items through the add
 * methods, query them through the has, count, first, last and filter methods, and render them as
 * text with append or appendUI. Counts and has checks treat a null list as empty, while the list
 * getters create the list when it is missing. Instances can be merged with add or sumErrors and
 * sent across Parcels, which write and read the three lists in a fixed order.
 */
package com.renvalor.commonobjects.error;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.renvalor.commoninterfaces.enums.ErrorLevel;
import com.renvalor.commoninterfaces.error.IErrorInfo;
import com.renvalor.commoninterfaces.error.IErrorItem;
import com.renvalor.commonobjects.math.BitMask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class errorInfo implements IErrorInfo, Parcelable {

	/**
	 * Each list stays null until its getter first creates it or a Parcel sets it, which is why
	 * every reader checks for null.
	 */
	protected List<errorItem> errors;
	protected List<errorItem> warnings;
	protected List<errorItem> information;

    public errorInfo(){}

    /**
     * Reads the lists in the order writeToParcel writes them; these are the Parcel's ArrayLists
     * rather than ErrorItemsList, so items added to them later do not reach listeners.
     */
    protected errorInfo(Parcel in) {
        errors = in.createTypedArrayList(errorItem.CREATOR);
        warnings = in.createTypedArrayList(errorItem.CREATOR);
        information = in.createTypedArrayList(errorItem.CREATOR);
    }

    public static final Creator<errorInfo> CREATOR = new Creator<errorInfo>() {
        @Override
        public errorInfo createFromParcel(Parcel in) {
            return new errorInfo(in);
        }

        @Override
        public errorInfo[] newArray(int size) {
            return new errorInfo[size];
        }
    };

    /**
     * Pairs one callback with a mask built from the bit values of the classes it asked for; for
     * example, Networking and UI give 0x04 | 0x08 = 0x0C.
     */
    private static class errorListener{
        onErrorClass onErrorClass;
        BitMask errorClassMap;
        public errorListener(errorInfo.onErrorClass onErrorClass,errorClass... errorClasses){
            this.onErrorClass = onErrorClass;
            this.errorClassMap = new BitMask();
            for (errorClass ec : errorClasses) {
                this.errorClassMap.AddBits(ec.getValue());
            }
        }
    }

	/**
	 * Static, so one registry serves every errorInfo in the process; an entry stays until
	 * unregisterForError removes it.
	 */
	private static List<errorListener> errorListeners = new ArrayList<errorListener>();
	
	/**
	 * Registering the same callback twice adds two entries, so it then fires twice for each
	 * matching item.
	 */
	public static boolean registerForError(errorInfo.onErrorClass cbk, errorClass... errorClasses){
		errorListener l = new errorListener(cbk,errorClasses);
		return errorListeners.add(l);
	}
	
	/**
	 * Matches by reference, not by equals, and removes every entry for that callback; returns true
	 * when at least one entry was removed.
	 */
	public static boolean unregisterForError(errorInfo.onErrorClass cbk){
        boolean rval = false;
		Iterator<errorListener> it = errorListeners.iterator();
		while (it.hasNext()) {
			if(it.next().onErrorClass == cbk){
                it.remove();
                rval = true;
			}
		}
        return rval;
	}

	@Override
	public int getFirstError() {
        int rval = 0;
        if(errors != null && errors.size() > 0){
            rval = errors.get(0).getErrorNumber();
        }
        return rval;
	}

	@Override
	public int getNextError() {
        return 0;
	}

	@Override
	public int getFirstWarning() {
	    return 0;
	}

	@Override
	public int getNextWarning() {
        return 0;
	}

	@Override
	public int getFirstInfo() {
        return  0;
	}

	@Override
	public int getNextInfo() {
        return 0;
	}

	/**
	 * The counts read the fields directly, so unlike the list getters they never create a list.
	 */
	public int errorsCount() {
        int rval = 0;
        if(errors != null){
            rval = errors.size();
        }
        return rval;
	}

	public int warningsCount() {
        int rval = 0;
        if(warnings != null){
            rval = warnings.size();
        }
        return  rval;
	}

	public int informationCount() {
        int rval = 0;
        if(information != null){
            rval = information.size();
        }
        return rval;
	}

	/**
	 * Creates the list on first use, so the result is never null and adding to a list made here
	 * notifies listeners.
	 */
	public List<errorItem> getErrorsList(){
		if(errors == null)
			errors = new ErrorItemsList();
		
		return errors;
	}
	
	public List<errorItem> getWarningsList(){
		if(warnings == null)
			warnings = new ErrorItemsList();
		
		return warnings;
	}
	
	public List<errorItem> getInformationsList(){
		if(information == null)
			information = new ErrorItemsList();
	
		return information;
	}

	public List<errorItem> getErrorsListByErrorType(IErrorItem.errorType type){
	    return getListByErrorType(errors,type);
    }

    public List<errorItem> getWarningsListByErrorType(IErrorItem.errorType type){
        return getListByErrorType(warnings,type);
    }

    public List<errorItem> getInformationsListByErrorType(IErrorItem.errorType type){
        return getListByErrorType(information,type);
    }

    /**
     * Always returns a new list, which is empty for a null source. The copy is a plain ArrayList,
     * so listeners are not told of the copied items again.
     */
    private List<errorItem> getListByErrorType(List<errorItem> list,IErrorItem.errorType errorType){
        List<errorItem> rval = new ArrayList<errorItem>();

	    if(list != null) {
            for (errorItem el : list) {
                if(el.getErrorType() == errorType){
                    rval.add(el);
                }
            }
        }

        return rval;
    }
	
	@Override
	public IErrorInfo addError(String sError) {
		errorItem info = new errorItem(sError);
		this.addError(info);
		return this;
	}
	
	@Override
	public IErrorInfo addWarning(String sError) {
		errorItem info = new errorItem(sError);
		this.addWarning(info);
		return this;
	}
	
	@Override
	public IErrorInfo addInfo(String sError) {
		errorItem info = new errorItem(sError);
		this.addInfo(info);
		return this;
	}
	
	@Override
	public errorInfo addError(Exception e){
		this.addError(new errorItem(e));
		return this;
	}	
	
	/**
	 * Every add path ends in one of these three methods, which use the getters so that a missing
	 * list is created first.
	 */
	public void addError(errorItem ei){
		getErrorsList().add(ei);
	}
	
	public void addWarning(errorItem ei){
		getWarningsList().add(ei);
	}
	
	public void addInfo(errorItem ei){
		getInformationsList().add(ei);
	}
	
	public void add(Type errOrWarnOrInfo, errorItem ei) {
		switch (errOrWarnOrInfo) {
		case Error:
			this.addError(ei);
			break;
		case Warning:
			this.addWarning(ei);
			break;
		case Info:
			this.addInfo(ei);
			break;
		}
	}
	
	/**
	 * Writes one line per item: the prefix, the item's text for the given context, then a newline;
	 * a null list writes nothing.
	 */
	protected void appendItems(StringBuilder sb, List<errorItem> al, String preLevel,Context context){
		if(al != null){
			int size = al.size();
			for(int i=0; i < size; i++){
				sb.append(preLevel);
				sb.append(al.get(i).toString(context));
				sb.append('\n');
			}
				
		}
	}

	protected void appendItemsUI(StringBuilder sb, List<errorItem> al, Context context){
        if(al != null){
            int size = al.size();
            for(int i=0; i < size; i++){
                sb.append(al.get(i).toUIString(context));
                sb.append('\n');
            }

        }
    }


	/**
	 * Appends the other instance's items into this one and returns this for chaining; empty
	 * categories in the other instance are skipped, so no empty list is created here for them.
	 */
	public errorInfo add(errorInfo info){
		if(info.hasErrors()) this.getErrorsList().addAll(info.errors);
		if(info.hasWarnings()) this.getWarningsList().addAll(info.warnings);
		if(info.hasInformation()) this.getInformationsList().addAll(info.information);
		return this;
	}

	public StringBuilder append(StringBuilder sb,Context context){
        return append(sb,context,true);
	}
	
	/**
	 * Writes errors, then warnings, then information; the OK line appears whenever there are no
	 * errors and no warnings, even after information lines. For example, one info item gives its
	 * INFO line followed by OK.
	 */
	public StringBuilder append(StringBuilder sb,Context context,boolean withHeaderMessages){
		boolean printOk = true;
		
		if(hasErrors()){
            appendItems(sb, errors, withHeaderMessages ? "ERR: ":"",context);
            printOk = false;
		}

        if(hasWarnings()){
            appendItems(sb, warnings,withHeaderMessages ? "WARN: ":"",context);
            printOk = false;
        }

		if(hasInformation()){
			appendItems(sb, information,withHeaderMessages ? "INFO: ":"",context);
		}
		
		
		
		if(printOk){
			sb.append("OK\n");
		}

		return sb;
	}

	/**
	 * Writes only errors, with no prefixes and no OK line, so an instance holding only warnings
	 * gives an empty string.
	 */
	public StringBuilder appendUI(StringBuilder sb,Context context){

		if(hasErrors()) appendItemsUI(sb,errors,context);

		return sb;
	}
	
	@Override
	public String toString() {
        return toString(null,true);
	}
	
	@Override
	public String toString(Context context){
		return toString(context,true);
	}

    @Override
    public String toString(Context context,boolean withHeaderMessages){
        return this.append(new StringBuilder(),context,withHeaderMessages).toString();
    }

	public String toStringUI(Context context){
		return this.appendUI(new StringBuilder(),context).toString();
	}

	@Override
	public boolean hasErrors() {
		return errors != null && errors.size() > 0;
	}

	@Override
	public boolean hasWarnings() {
		return warnings != null && warnings.size() > 0;
	}

	@Override
	public boolean hasInformation() {
		return information != null && information.size() > 0;
	}

	/**
	 * Empties the existing lists but keeps them, so they stay ErrorItemsList instances; lists that
	 * are null stay null.
	 */
	@Override
	public void reset() {
		if(errors != null) errors.clear();
		if(warnings != null) warnings.clear();
		if(information != null) information.clear();
	}

	@Override
	public boolean isAllOk(boolean errorsOnly) {
		if(errorsOnly)
			return hasErrors() == false;
		else
			return hasErrors() == false  && hasWarnings() == false;
	}
	
	@Override
	public boolean isAllOk() {
		return isAllOk(true);
	}
	
	@Override
	public boolean canRetry() {
		// getErrorsList creates the list when it is missing, so an instance with no errors returns
		// true and gains an empty errors list.
		List<errorItem> errs = this.getErrorsList();
		for (errorItem el : errs) {
			if(el.canRetry() == false)
				return false;
		}
		
		return true;
	}

	/**
	 * Like canRetry, this method and hasErrorClass look only at errors and create the errors list
	 * when it is missing.
	 */
	public boolean hasErrorType(IErrorItem.errorType errorType){

        for (errorItem el : this.getErrorsList()) {
            if(el.getErrorType() == errorType)
                return true;
        }

        return false;
    }

    public boolean hasErrorClass(errorClass errorClass){
        for (errorItem el : this.getErrorsList()) {
            if(el.getErrorClass() == errorClass)
                return true;
        }

        return false;
    
    }
	
	/**
	 * True only when at least one item exists and every item in all three lists is a validation
	 * item. An empty instance gives false, and a single non-validation warning gives false even if
	 * every error is a validation item.
	 */
	public boolean allValidationItems(){
		
		boolean onlyValidationErrors = true;

        if(hasErrors()){
            for(errorItem e : errors){
                if(!e.isValidation()){
                    onlyValidationErrors = false;
                }
            }
		}

        if(hasWarnings()){
            for(errorItem e : warnings){
                if(!e.isValidation()){
                    onlyValidationErrors = false;
                }
            }

        }
        if(hasInformation()){
            for(errorItem e : information){
                if(!e.isValidation()){
                    onlyValidationErrors = false;
                }
            }
        }

		return onlyValidationErrors && ((hasErrors()) || (hasWarnings()) || (hasInformation()));
	}

	public errorInfo sumErrors(errorInfo info){
	    // A category is merged when the other instance has items in it; the list here is created
	    // if absent.
	    if(info.hasErrors())
	        getErrorsList().addAll(info.getErrorsList());

        if(info.hasWarnings())
            getWarningsList().addAll(info.getWarningsList());

        if(info.hasInformation())
            getInformationsList().addAll(info.getInformationsList());

	    return this;
    }
	
	/**
	 * These first and last accessors return null for an empty or missing list and otherwise follow
	 * list order.
	 */
	@Override
	public errorItem getFirstErrorItem() {
		if(hasErrors())
			return errors.get(0);
		else return null;
	}
	
	@Override
	public errorItem getFirstWarningItem() {
		if(hasWarnings())
			return warnings.get(0);
		else return null;
	}
	
	@Override
	public errorItem getLastWarningItem(){
		if(hasWarnings())
			return warnings.get(warnings.size()-1);
		else return null;
	}
	
	/**
	 * Return last error information found
	 */
	public errorItem getLastErrorItem() {
		if(hasErrors())
			return errors.get(errors.size()-1);
		else return null;
	}

	/**
	 * Return last created information
	 */
	public errorItem getLastInfoItem() {
		if(hasInformation())
			return information.get(information.size()-1);
		else return null;
	}
	
	/**
	 * Only errors are checked; the result is true when any one error reports it.
	 */
	public boolean canCauseOfflineStatus(){
		boolean can = false;
		
		if(hasErrors()){
			for(errorItem err : errors){
				if(err.canCauseOfflineStatus())
					can = true;
			}
		}
		
		return can;
	}

    public errorItem getErrorItemByTag(Object tag){

        // Items without a tag are skipped. Tags are compared with equals, and the first match
        // wins.
        for(errorItem err : getErrorsList()){
            if(err.getTag() != null && err.getTag().equals(tag)){
                return err;
            }
        }
        return null;
    }

    /**
     * List.remove(Object) drops only the first equal item in each list, so an item added twice
     * leaves one copy behind; an item held in several lists is removed from each of them.
     */
    public void removeErrorItem(errorItem item){
        if(this.errors != null )
            this.errors.remove(item);

        if(this.warnings != null)
            this.warnings.remove(item);

        if(this.information != null)
            this.information.remove(item);
    }

	/**
	 * Follows the same rule as canCauseOfflineStatus: only errors count, and one reporting error
	 * is enough.
	 */
	public boolean canCauseLogout(){
		boolean can = false;
		
		if(hasErrors()){
			for(errorItem err : errors){
				if(err.canCauseLogout())
					can = true;
			}
		}
		
		return can;
	}

	/**
	 * Every lazily created list is one of these. add stores the item first and then calls each
	 * listener whose mask has the item's class bit, so a callback already sees the item in the
	 * list.
	 */
	private class ErrorItemsList extends ArrayList<errorItem>{

        @Override
        public boolean add(errorItem object) {

            boolean valueToReturn = super.add(object);

            for (errorListener listener: errorListeners) {
                if(listener.errorClassMap.IsBitSet(object.getErrorClass().getValue())){
                    listener.onErrorClass.onErrorClass(object);
                }
            }
            return valueToReturn;
        }
    }

	/**
	 * Each value is a separate power of two, so several classes can combine in one listener mask.
	 */
	public enum errorClass {
		General(0x01),
		Persistence(0x02),
		Networking(0x04),
		UI(0x08),
		NeedDialog(0x10),
		VirtualMachine(0x20);

        private int eClass;
		
		errorClass(int eClass){
            this.eClass = eClass;
		}

        /**
         * Private, but the enclosing class can still call it, which is how the masks and
         * ErrorItemsList read each class's bit.
         */
        private int getValue(){
            return eClass;
        }
	}

	public interface onErrorClass {
		void onErrorClass(errorItem item);
	}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(errors);
        dest.writeTypedList(warnings);
        dest.writeTypedList(information);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ErrorLevel getErrorLevel(){
        // The most severe non-empty category wins. For example, no errors and one warning give
        // WARNING whatever information holds, and all lists empty give NONE.
        return hasErrors() ? ErrorLevel.ERROR : hasWarnings() ? ErrorLevel.WARNING : hasInformation() ? ErrorLevel.INFORMATIONAL : ErrorLevel.NONE;
    }

}
