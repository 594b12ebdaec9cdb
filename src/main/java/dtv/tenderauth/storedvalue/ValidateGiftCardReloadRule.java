/*
 * Makes the current item need an override when the item locator reports it as a reload item. The
 * overridable result prompts with the default override text and asks for the rule's privilege. Any
 * other item, or no item in scope, passes.
 */
package dtv.tenderauth.storedvalue;

import dtv.pos.common.ValueKeys;
import dtv.pos.framework.validation.AbstractSecuredValidationRule;
import dtv.pos.framework.validation.ValidationResult;
import dtv.pos.iframework.validation.IValidationResult;
import dtv.pos.register.ItemLocator;
import dtv.xst.dao.itm.IItem;
import dtv.xst.dao.itm.INonPhysicalItem;

/**
 * This validation rule verifies whether a reload request item is a gift card
 **/
public class ValidateGiftCardReloadRule
        extends AbstractSecuredValidationRule {
    
    /** {@inheritDoc} **/
    public IValidationResult validate() {      
        IItem item = getScopedValue(ValueKeys.CURRENT_ITEM);
        // The current item is cast to a non-physical item before the reload check.
        if (item != null && ItemLocator.getLocator().isReloadItem((INonPhysicalItem)item)) {
            return ValidationResult.getOverridable(FF.getTranslatable("_defaultOverridePrompt"), getPrivilege());
        }
        // Also reached when no current item is in scope.
        return IValidationResult.SUCCESS;
    }
}
