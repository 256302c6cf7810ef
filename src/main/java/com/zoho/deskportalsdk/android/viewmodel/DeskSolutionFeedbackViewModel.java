/*
 * Sends article feedback: builds a JSON body with the feedback text and email and posts it for the
 * given section through the repository set by init.
 */
package com.zoho.deskportalsdk.android.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

public class DeskSolutionFeedbackViewModel extends ViewModel {
    
    private DeskBaseRepository repository;
    
    public void init(DeskBaseRepository deskBaseRepository) {
        
        this.repository = deskBaseRepository;
        
    }
    
    /**
     * sectionId goes to the repository as its own argument, so the body carries only the two
     * fields.
     */
    public LiveData<DeskModelWrapper<Boolean>> articleFeedback(String email, long sectionId, String feedback) {
        
        JsonObject requestBody=new JsonObject();
        requestBody.addProperty("feedback",feedback);
        requestBody.addProperty("email",email);
        return repository.articleFeedback(sectionId, requestBody);
    }
    
}
