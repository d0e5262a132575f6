package pl.pelritec.swing.table;

import java.util.ArrayList;
import java.util.List;

public class SignatureVerificationReport
{
  private List<SingleVerificationStatus> statuses = new ArrayList<SingleVerificationStatus>();
  
  public SignatureVerificationReport() {}

  public SignatureVerificationReport(List<SingleVerificationStatus> inputStatuses)
  {
    // Keeps the caller's list itself, so later addStatus calls and outside changes to that list
    // affect each other; a null list makes addStatus and toString throw.
    statuses = inputStatuses;
  }
  
  public void addStatus(SingleVerificationStatus inputStatus)
  {
    statuses.add(inputStatus);
  }
  
  @Override
  public String toString()
  {
    StringBuilder buff = new StringBuilder();
    
    // Each status is followed by a blank line; an empty report yields an empty string.
    for(SingleVerificationStatus status : statuses)
      buff.append(status.toString()+"\n\n");
    
    return buff.toString();
  }

  public List<SingleVerificationStatus> getStatuses() {
    return statuses;
  }

  public void setStatuses(List<SingleVerificationStatus> statuses) {
    this.statuses = statuses;
  }

}
