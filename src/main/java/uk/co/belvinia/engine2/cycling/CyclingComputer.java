/*
 * Contract for reading and switching cycling mode and its session figures.
 */
package uk.co.belvinia.engine2.cycling;

public interface CyclingComputer {

	public boolean isCycling();

	public void setCycling(boolean isCycling);

	public CyclingComputerImpl.CyclingInfo getInfo();

	public long getActivationTime();

}
