package app.tree;

public class AssociationUser {
}
