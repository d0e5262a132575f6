/*
 * Gathers signature verification results in a list and joins their text forms into one report,
 * each followed by a blank line.
 */
package pl.pelritec.swing.table;

import java.util.ArrayList;
import java.util.List;

import pl.pelritec.swing.signature.VerificationResult;

public class SignatureVerificationReport
{
  private List<VerificationResult> statuses = new ArrayList<VerificationResult>();
  
  public SignatureVerificationReport() {}

  public SignatureVerificationReport(List<VerificationResult> inputStatuses)
  {
    // The given list is kept rather than copied, so addStatus writes into the caller's list.
    statuses = inputStatuses;
  }
  
  public void addStatus(VerificationResult inputStatus)
  {
    statuses.add(inputStatus);
  }
  
  @Override
  public String toString()
  {
    StringBuilder buff = new StringBuilder();
    
    // With an empty list the report is an empty string.
    for(VerificationResult status : statuses)
      buff.append(status.toString()+"\n\n");
    
    return buff.toString();
  }

  public List<VerificationResult> getStatuses() {
    return statuses;
  }

  public void setStatuses(List<VerificationResult> statuses) {
    this.statuses = statuses;
  }

}
